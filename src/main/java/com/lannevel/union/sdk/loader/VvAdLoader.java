/*
 * Forwards full-screen video loads for the "vv" network to NetworkLoader.fullScreen, which does
 * the loading.
 */
package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

/**
 * Full-screen video ads of vv.
 */
public final class VvAdLoader {

    private VvAdLoader() {
    }

    /**
     * nextLayer is passed on as NetworkLoader.fullScreen's last argument under the key "vv";
     * isCommon is not passed on.
     */
    public static void loadFullScreenVideo(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, SplashWaterfallCallback callback, String nextLayer, boolean isCommon) {
        NetworkLoader.fullScreen("vv", slot, listener, callback, nextLayer);
    }
}
