package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adserver.AdServer;
import adserver.DrawAds;

/**
 * Stand-in for the tt SDK's template (express) ad, filled from a served ad. render() builds the
 * view and reports success at once; the host drives the other events through the driver methods.
 */
public class TTNativeExpressAd {
    private static final int WIDTH_DP = 360;
    private static final int HEIGHT_DP = 640;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context context;
    private final AdServer.Ad ad;
    private View view;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;

    public TTNativeExpressAd(Context context, AdServer.Ad ad) {
        this.context = context;
        this.ad = ad;
    }

    /**
     * Empty here, so the flag has no effect, whereas the tt SDK uses it to decide whether a tap
     * may pause the video.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoListener = listener;
    }

    public int getInteractionType() {
        return ad.download ? TTAdConstant.INTERACTION_TYPE_DOWNLOAD : TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /**
     * The listener is ignored, so no download callback is ever delivered, unlike the tt SDK, which
     * reports a download ad's progress to it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** Builds the view, WIDTH_DP x HEIGHT_DP, and reports its size in dp. */
    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        view = DrawAds.adView(context, ad.title, new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (WIDTH_DP * density), (int) (HEIGHT_DP * density)));
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, WIDTH_DP, HEIGHT_DP);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        interactionListener = null;
        videoListener = null;
    }

    public void show() {
        if (interactionListener != null) {
            interactionListener.onAdShow(view, 1);
        }
    }

    public void click() {
        if (interactionListener != null) {
            interactionListener.onAdClicked(view, 1);
        }
    }

    public void startVideo() {
        if (videoListener != null) {
            videoListener.onVideoLoad();
            videoListener.onVideoAdStartPlay();
        }
    }

    public void pauseVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdPaused();
        }
    }

    public void resumeVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdContinuePlay();
        }
    }

    public void completeVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdComplete();
        }
    }

    public void videoError(int errorCode, int extraCode) {
        if (videoListener != null) {
            videoListener.onVideoError(errorCode, extraCode);
        }
    }
}
