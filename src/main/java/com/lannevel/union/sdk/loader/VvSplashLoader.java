/*
 * Forwards splash loads for the "vv" network to NetworkLoader.splash, along with the extra string
 * and the timeout.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Splash ads of vv.
 */
public final class VvSplashLoader {

    private VvSplashLoader() {
    }

    /**
     * Passes extra and timeout on unchanged with the key "vv"; loadFlag is not passed on.
     */
    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, SplashWaterfallCallback callback, String extra, long timeout, boolean loadFlag) {
        NetworkLoader.splash("vv", slot, listener, callback, extra, timeout);
    }
}
