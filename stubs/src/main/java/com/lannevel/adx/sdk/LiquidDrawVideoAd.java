package com.lannevel.adx.sdk;

import android.content.Context;
import android.view.View;

import adserver.AdServer;
import adserver.DrawAds;

/**
 * Stand-in for the adx SDK's draw video ad, filled from a served ad. render() builds the view and
 * reports success at once; the host drives show and click through the driver methods.
 */
public class LiquidDrawVideoAd {
    public interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);
    }

    private final Context context;
    private final AdServer.Ad ad;
    private View view;
    private InteractionListener listener;
    private boolean playing;

    public LiquidDrawVideoAd(Context context, AdServer.Ad ad) {
        this.context = context;
        this.ad = ad;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Builds the view and reports a 360 x 640 size. */
    public void render() {
        view = DrawAds.adView(context, ad.title, new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        if (listener != null) {
            listener.onRenderSuccess(view, 360f, 640f);
        }
    }

    public void startVideo() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Seconds. */
    public double getDuration() {
        return ad.videoDurationMs / 1000.0;
    }

    public String getId() {
        return ad.id;
    }

    public String getTitle() {
        return ad.title;
    }

    public View getView() {
        return view;
    }

    public void destroy() {
        listener = null;
        playing = false;
    }

    public void show() {
        if (listener != null) {
            listener.onAdShow(view, 0);
        }
    }
}
