/*
 * Video callbacks for the self-rendered tt layout (scenes other than 1 to 3). It relays each event
 * to the owner's videoListener and reports timing, completion and errors, with no countdown. Start
 * and resume set owner.playStartTime; pause reports the span since then and clears it.
 */
package com.lannevel.union.sdk.draw;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.model.DrawAdInfo;

final class TtFeedVideoListener implements TTFeedAd.VideoAdListener {
    final DrawVideoAdImpl owner;

    TtFeedVideoListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onVideoLoad(TTFeedAd ad) {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoLoad();
        }
    }

    public void onVideoError(int errorCode, int extraCode) {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoError(errorCode, extraCode);
        }
        // The error detail is "errorCode:extraCode", tagged "tt" under 60009. owner.adInfo must be
        // non-null.
        DrawAdInfo.reportError(this.owner.adInfo.requestId, "tt", 60009, errorCode + ":" + extraCode);
    }

    public void onVideoAdStartPlay(TTFeedAd ad) {
        this.owner.playStartTime = System.currentTimeMillis();
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdStartPlay();
        }
    }

    public void onVideoAdPaused(TTFeedAd ad) {
        // For example, a resume at 40000 and a pause at 47500 report 7500 ms; 0 afterwards marks
        // no active span.
        DrawAdInfo.reportVideoPause(this.owner.adInfo, System.currentTimeMillis() - this.owner.playStartTime);
        this.owner.playStartTime = 0;
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdPaused();
        }
    }

    public void onVideoAdContinuePlay(TTFeedAd ad) {
        this.owner.playStartTime = System.currentTimeMillis();
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdContinuePlay();
        }
    }

    /**
     * Progress is only forwarded, in whatever units the ad supplies.
     */
    public void onProgressUpdate(long current, long duration) {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onProgressUpdate(current, duration);
        }
    }

    public void onVideoAdComplete(TTFeedAd ad) {
        DrawAdInfo.reportVideoComplete(this.owner.adInfo);
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdComplete();
        }
    }
}
