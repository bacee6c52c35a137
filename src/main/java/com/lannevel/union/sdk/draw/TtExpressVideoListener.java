/*
 * Relays tt express video events to the owner's videoListener and records play timing. Start and
 * resume set owner.playStartTime, pause reports the span since then and clears it, completion is
 * reported, and errors are reported with the "tt" tag and code 60009. No countdown is kept for
 * express ads, and a retry tap does nothing.
 */
package com.lannevel.union.sdk.draw;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.model.DrawAdInfo;

final class TtExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {
    final DrawVideoAdImpl owner;

    TtExpressVideoListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onVideoLoad() {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoLoad();
        }
    }

    public void onVideoError(int errorCode, int extraCode) {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoError(errorCode, extraCode);
        }
        // The error detail is "errorCode:extraCode", so 3 and 7 give "3:7". owner.adInfo must be
        // non-null.
        DrawAdInfo.reportError(this.owner.adInfo.requestId, "tt", 60009, errorCode + ":" + extraCode);
    }

    public void onVideoAdStartPlay() {
        this.owner.playStartTime = System.currentTimeMillis();
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdStartPlay();
        }
    }

    public void onVideoAdPaused() {
        // For example, a start mark at 20000 and a pause at 26000 report 6000 ms; the mark then
        // drops to 0.
        DrawAdInfo.reportVideoPause(this.owner.adInfo, System.currentTimeMillis() - this.owner.playStartTime);
        this.owner.playStartTime = 0;
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdPaused();
        }
    }

    public void onVideoAdContinuePlay() {
        this.owner.playStartTime = System.currentTimeMillis();
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdContinuePlay();
        }
    }

    public void onProgressUpdate(long current, long duration) {
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onProgressUpdate(current, duration);
        }
    }

    public void onVideoAdComplete() {
        DrawAdInfo.reportVideoComplete(this.owner.adInfo);
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdComplete();
        }
    }

    public void onClickRetry() {
    }
}
