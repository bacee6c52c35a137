/*
 * Sends a gdt splash request through NetworkLoader.splash; a timeout above 0 turns a late answer
 * into a no-fill with code TIMEOUT, and extra is passed to the next layer.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Splash ads of gdt.
 */
public final class GdtSplashLoader {

    private GdtSplashLoader() {
    }

    public static void loadAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, SplashWaterfallCallback callback, String extra, long timeout, boolean loadFlag) {
        NetworkLoader.splash("gdt", slot, listener, callback, extra, timeout);
    }
}
