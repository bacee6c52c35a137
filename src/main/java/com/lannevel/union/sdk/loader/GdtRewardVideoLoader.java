/*
 * Sends a gdt reward request through NetworkLoader.reward; type is what the callback's
 * loadWaterfall receives on no-fill while its cache is not empty.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Reward video ads of gdt.
 */
public final class GdtRewardVideoLoader {

    private GdtRewardVideoLoader() {
    }

    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, SplashWaterfallCallback callback, String type, boolean cacheFlag) {
        NetworkLoader.reward("gdt", slot, listener, callback, type);
    }
}
