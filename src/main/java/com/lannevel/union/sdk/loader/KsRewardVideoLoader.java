/*
 * Sends a ks reward request through NetworkLoader.reward with the slot's current unit and app ids;
 * type is handed to loadWaterfall when the request has no fill.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Reward video ads of ks.
 */
public final class KsRewardVideoLoader {

    private KsRewardVideoLoader() {
    }

    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, SplashWaterfallCallback callback, String type, boolean cacheFlag) {
        NetworkLoader.reward("ks", slot, listener, callback, type);
    }
}
