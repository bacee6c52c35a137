/*
 * Contract for a draw video ad: it exposes its ad info and cpm, builds its view through render and
 * getDrawView, and reports to the listeners set on it. HostExample takes an ad from the draw
 * cache, sets itself as InteractionListener and calls render. It then adds the view from
 * getDrawView to its feed.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.model.DrawAdInfo;

/**
 * One draw video ad of any network, as the host shows it in a vertical video feed.
 */
public interface UnionDrawVideoAd {
    DrawAdInfo getAdInfo();

    void setAdInfo(DrawAdInfo drawAdInfo);

    String source();

    String getSource();

    View getDrawView();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void render();

    void resume();

    void destroy();

    int getProType();

    String getCpm();

    String getWfSort();

    void setCustomItemClickListener(CustomItemClickListener listener);

    double getVideoDuration();

    boolean isValid();

    String getCacheTime();

    void release();

    String getId();

    String getTitle();

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }

    /**
     * Receives click, show and render outcome events together with the ad's view; HostExample's
     * implementations do nothing.
     */
    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }
}
