/*
 * Splash ad holding its ad info; NetworkLoader.splash passes it to onLoad, or calls onError on
 * no-fill or timeout when no layer is left.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.model.DrawAdInfo;

public class UnionSplashAd extends UnionAd {

    public UnionSplashAd(DrawAdInfo adInfo) {
        super(adInfo);
    }

    public interface UnionSplashAdListener {
        void onError(int code, String message);

        void onLoad(UnionSplashAd splashAd);
    }
}
