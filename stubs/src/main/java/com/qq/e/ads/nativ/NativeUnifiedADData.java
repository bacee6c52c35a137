package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

import adserver.AdServer;
import adserver.DrawAds;

/**
 * Stand-in for the gdt SDK's self-rendered ad data, filled from a served ad. Always a video ad.
 * The host drives exposure, status and video events through the public driver methods.
 */
public class NativeUnifiedADData {
    public static class AppMiitInfo {
        private final String appName;

        AppMiitInfo(String appName) {
            this.appName = appName;
        }

        public String getAppName() {
            return appName;
        }
    }

    private final AdServer.Ad ad;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private int appStatus;
    private int progress;

    public NativeUnifiedADData(AdServer.Ad ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    /** Null for a non-download ad. */
    public AppMiitInfo getAppMiitInfo() {
        return ad.download ? new AppMiitInfo(ad.appName) : null;
    }

    public boolean isAppAd() {
        return ad.download;
    }

    public String getIconUrl() {
        return ad.iconUrl;
    }

    /** 2: video. */
    public int getAdPatternType() {
        return 2;
    }

    /** A tap on any view of either list fires onADClicked. */
    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams params,
                             List<View> clickableViews, List<View> customClickViews) {
        // context, container and params are ignored here, while the gdt SDK binds the ad to
        // container and places its logo with params.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            }
        };
        for (View v : clickableViews) {
            v.setOnClickListener(onClick);
        }
        for (View v : customClickViews) {
            v.setOnClickListener(onClick);
        }
    }

    /**
     * option is ignored, and exposure comes from the blank child view passed to
     * DrawAds.showOnAttach rather than from a gdt video player.
     */
    public void bindMediaView(ViewGroup mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        View media = new View(mediaView.getContext());
        mediaView.addView(media);
        DrawAds.showOnAttach(media, new Runnable() {
            @Override
            public void run() {
                expose();
            }
        });
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Does nothing here, unlike the gdt SDK's, which refreshes the ad's state when the host
     * resumes.
     */
    public void resume() {
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
    }

    public void expose() {
        if (eventListener != null) {
            eventListener.onADExposed();
        }
    }

    public void setAppStatus(int status, int progress) {
        this.appStatus = status;
        this.progress = progress;
        if (eventListener != null) {
            eventListener.onADStatusChanged();
        }
    }

    public void startVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoLoaded((int) ad.videoDurationMs);
            mediaListener.onVideoStart();
        }
    }

    public void pauseVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    public void resumeVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    public void completeVideo() {
        if (mediaListener != null) {
            mediaListener.onVideoCompleted();
        }
    }

    public void videoError(int code, String msg) {
        if (mediaListener != null) {
            mediaListener.onVideoError(new AdError(code, msg));
        }
    }
}
