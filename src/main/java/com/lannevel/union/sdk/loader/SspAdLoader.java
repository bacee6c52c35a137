/*
 * Forwards full-screen video and interaction loads for the "ssp" network to NetworkLoader, with
 * one static method per ad kind.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Full-screen video and interaction ads of ssp.
 */
public final class SspAdLoader {

    private SspAdLoader() {
    }

    /**
     * nextLayer is passed on as NetworkLoader.fullScreen's last argument under the key "ssp";
     * isCommon is not passed on.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, SplashWaterfallCallback callback, String nextLayer, boolean isCommon) {
        NetworkLoader.fullScreen("ssp", slot, listener, callback, nextLayer);
    }

    /**
     * nextLayer is passed on as NetworkLoader.interaction's last argument under the key "ssp";
     * isCommon is not passed on.
     */
    public static void loadInteraction(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener, SplashWaterfallCallback callback, String nextLayer, boolean isCommon) {
        NetworkLoader.interaction("ssp", slot, listener, callback, nextLayer);
    }
}
