/*
 * Forwards reward video loads for the "pdd" network to NetworkLoader.reward, which does the
 * loading.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Reward video ads of pdd.
 */
public final class PddRewardVideoLoader {

    private PddRewardVideoLoader() {
    }

    /**
     * Passes slot, listener, callback and type on unchanged under the key "pdd"; cacheFlag is not
     * passed on.
     */
    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, SplashWaterfallCallback callback, String type, boolean cacheFlag) {
        NetworkLoader.reward("pdd", slot, listener, callback, type);
    }
}
