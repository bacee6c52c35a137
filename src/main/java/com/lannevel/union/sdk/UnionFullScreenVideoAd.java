/*
 * Full-screen video ad holding its ad info; NetworkLoader.fullScreen passes each filled ad to
 * onLoad, and calls onError once no layer is left.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.DrawAdInfo;

public class UnionFullScreenVideoAd extends UnionAd {

    public UnionFullScreenVideoAd(DrawAdInfo adInfo) {
        super(adInfo);
    }

    public interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd fullScreenVideoAd);
    }
}
