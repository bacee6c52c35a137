/*
 * Unlike the ks SDK, whose own player fires these callbacks, this stub fires them only from its
 * public methods, and the Runnable given to DrawAds.adView calls show().
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adserver.AdServer;
import adserver.DrawAds;

/**
 * Stand-in for the ks SDK's draw video ad, filled from a served ad. The host drives its events
 * through the public driver methods.
 */
public class KsDrawAd {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayEnd();

        void onVideoPlayError();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayStart();
    }

    private final AdServer.Ad ad;
    private View drawView;
    private AdInteractionListener listener;

    public KsDrawAd(AdServer.Ad ad) {
        this.ad = ad;
    }

    /** Built with the first call's context; later calls return the same view. */
    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = DrawAds.adView(context, ad.title, new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void click() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void startVideo() {
        if (listener != null) {
            listener.onVideoPlayStart();
        }
    }

    public void pauseVideo() {
        if (listener != null) {
            listener.onVideoPlayPause();
        }
    }

    public void resumeVideo() {
        if (listener != null) {
            listener.onVideoPlayResume();
        }
    }

    public void completeVideo() {
        if (listener != null) {
            listener.onVideoPlayEnd();
        }
    }

    public void videoError() {
        if (listener != null) {
            listener.onVideoPlayError();
        }
    }
}
