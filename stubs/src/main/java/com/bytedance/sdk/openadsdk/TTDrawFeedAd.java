package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import adserver.AdServer;
import adserver.DrawAds;

/**
 * Stand-in for the tt SDK's self-rendered draw video ad, filled from a served ad. The host drives
 * show, video and download events through the public driver methods.
 */
public class TTDrawFeedAd implements TTFeedAd {
    private final Context context;
    private final AdServer.Ad ad;
    private FrameLayout adView;
    private TTNativeAd.AdInteractionListener interactionListener;
    private TTFeedAd.VideoAdListener videoListener;
    private TTAppDownloadListener downloadListener;

    public TTDrawFeedAd(Context context, AdServer.Ad ad) {
        this.context = context;
        this.ad = ad;
    }

    /**
     * Empty here, so the flag has no effect, whereas the tt SDK uses it to decide whether a tap
     * may pause the video.
     */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
            DrawAds.showOnAttach(adView, new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
        }
        return adView;
    }

    public TTImage getIcon() {
        return ad.iconUrl == null ? null : new TTImage(ad.iconUrl);
    }

    public TTImage getVideoCoverImage() {
        return ad.coverUrl == null ? null : new TTImage(ad.coverUrl);
    }

    /**
     * A fixed gray 28x16 bitmap in this stub; the tt SDK returns its own ad logo.
     */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDescription() {
        return ad.description;
    }

    /** Seconds. */
    public double getVideoDuration() {
        return ad.videoDurationMs / 1000.0;
    }

    public String getButtonText() {
        return ad.buttonText;
    }

    public int getInteractionType() {
        return ad.download ? TTAdConstant.INTERACTION_TYPE_DOWNLOAD : TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    }

    /** A tap on any view of either list is reported as a creative click. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           TTNativeAd.AdInteractionListener listener) {
        interactionListener = listener;
        // The tt SDK reports taps on clickViews through onAdClicked, which this stub never calls.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdCreativeClick(v, TTDrawFeedAd.this);
                }
            }
        };
        for (View v : clickViews) {
            v.setOnClickListener(onClick);
        }
        for (View v : creativeViews) {
            v.setOnClickListener(onClick);
        }
    }

    public void setVideoAdListener(TTFeedAd.VideoAdListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void destroy() {
        interactionListener = null;
        videoListener = null;
        downloadListener = null;
    }

    public void show() {
        if (interactionListener != null) {
            interactionListener.onAdShow(this);
        }
    }

    public void startVideo() {
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
            videoListener.onVideoAdStartPlay(this);
        }
    }

    public void pauseVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdPaused(this);
        }
    }

    public void resumeVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdContinuePlay(this);
        }
    }

    public void completeVideo() {
        if (videoListener != null) {
            videoListener.onVideoAdComplete(this);
        }
    }

    public void videoError(int errorCode, int extraCode) {
        if (videoListener != null) {
            videoListener.onVideoError(errorCode, extraCode);
        }
    }

    public void download(long total, long current) {
        if (downloadListener != null) {
            downloadListener.onDownloadActive(total, current, "file", ad.appName);
        }
    }

    public void downloadFinished(long total) {
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(total, "file", ad.appName);
        }
    }
}
