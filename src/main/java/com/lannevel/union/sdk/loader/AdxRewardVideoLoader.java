package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Reward video ads of the ad exchange; id is "adx" or "ctest", the network asked.
 */
public final class AdxRewardVideoLoader {

    private AdxRewardVideoLoader() {
    }

    public static void load(UnionAdSlot slot, String id, UnionRewardVideoAd.UnionRewardVideoAdListener listener, SplashWaterfallCallback callback, boolean cacheFlag) {
        NetworkLoader.reward(id, slot, listener, callback, null);
    }
}
