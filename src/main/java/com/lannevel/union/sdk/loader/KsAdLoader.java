/*
 * Sends a ks full-screen request through NetworkLoader.fullScreen; a fill reaches onLoad and then
 * the callback's waitForCache, and a no-fill goes to the next layer or onError.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Full-screen video ads of ks.
 */
public final class KsAdLoader {

    private KsAdLoader() {
    }

    public static void loadFullScreenVideo(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, SplashWaterfallCallback callback, String nextLayer, boolean isCommon) {
        NetworkLoader.fullScreen("ks", slot, listener, callback, nextLayer);
    }
}
