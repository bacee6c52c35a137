/*
 * Forwards splash and reward video loads for the "tt" network to NetworkLoader, one static method
 * per ad kind.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Splash and reward video ads of tt.
 */
public final class PendingInstallStore {

    private PendingInstallStore() {
    }

    /**
     * Passes extra and timeout on to NetworkLoader.splash with the key "tt"; loadFlag is not
     * passed on.
     */
    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, SplashWaterfallCallback callback, String extra, long timeout, boolean loadFlag) {
        NetworkLoader.splash("tt", slot, listener, callback, extra, timeout);
    }

    /**
     * Passes slot, listener, callback and type on to NetworkLoader.reward with the key "tt";
     * cacheFlag is not passed on.
     */
    public static void load(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, SplashWaterfallCallback callback, String type, boolean cacheFlag) {
        NetworkLoader.reward("tt", slot, listener, callback, type);
    }
}
