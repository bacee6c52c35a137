/*
 * Sends a ks splash request through NetworkLoader.splash with timeout 0, so no timer runs and only
 * the network's own answer ends the request.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Splash ads of ks.
 */
public final class KsSplashLoader {

    private KsSplashLoader() {
    }

    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, SplashWaterfallCallback callback, String extra, boolean loadFlag) {
        NetworkLoader.splash("ks", slot, listener, callback, extra, 0);
    }
}
