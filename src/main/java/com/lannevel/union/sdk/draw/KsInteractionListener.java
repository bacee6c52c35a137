/*
 * Routes ks draw-ad callbacks to the owner's listeners and to reporting. A show reports show and
 * exposure and triggers a draw-ad preload for the slot. Play start, pause and resume drive the
 * shared static countdown in scene 1 through KsPlayStartTimer and KsPlayResumeTimer, and
 * owner.remainingTime carries the time left between them.
 */
package com.lannevel.union.sdk.draw;

import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

final class KsInteractionListener implements KsDrawAd.AdInteractionListener {
    final DrawVideoAdImpl owner;

    KsInteractionListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onAdClicked() {
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdClick(null, 0);
        }
        DrawAdInfo.reportClick(owner.adInfo);
    }

    public void onAdShow() {
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdShow(null, 0);
        }
        DrawAdInfo.reportShow(owner.adInfo);
        DrawAdInfo.reportExposure(owner.adInfo);
        AdPrefetcher.getInstance().preloadDrawAdWf(owner.adSlot);
    }

    public void onVideoPlayEnd() {
        DrawAdInfo.reportVideoComplete(owner.adInfo);
        if (owner.videoListener != null) {
            owner.videoListener.onVideoAdComplete();
        }
    }

    public void onVideoPlayError() {
        if (owner.videoListener != null) {
            owner.videoListener.onVideoError(403, 403);
        }
        // A fixed 403 pair is passed on and reported because this callback carries no error
        // details. owner.adInfo must be non-null.
        DrawAdInfo.reportError(owner.adInfo.requestId, "ks", 60009, "403:403");
    }

    public void onVideoPlayPause() {
        BLogger.d("UAD_LOG", "onVideoPlayPause");
        // Reports the span played since the last start or resume, then clears the mark. The timer
        // is only cancelled here; resume replaces it.
        DrawAdInfo.reportVideoPause(owner.adInfo, System.currentTimeMillis() - owner.playStartTime);
        owner.playStartTime = 0;
        if (owner.videoListener != null) {
            owner.videoListener.onVideoAdPaused();
        }
        if (DrawVideoAdImpl.countDownTimer != null) {
            DrawVideoAdImpl.countDownTimer.cancel();
        }
    }

    public void onVideoPlayResume() {
        BLogger.d("UAD_LOG", "onVideoPlayResume");
        owner.playStartTime = System.currentTimeMillis();
        if (owner.videoListener != null) {
            owner.videoListener.onVideoAdContinuePlay();
        }
        // Resume builds a new timer from remainingTime only in scene 1 and only if time is left,
        // so a resume without an earlier scene 1 start does nothing.
        if (owner.scene == 1 && owner.adInfo != null && owner.remainingTime > 0) {
            if (DrawVideoAdImpl.countDownTimer != null) {
                DrawVideoAdImpl.countDownTimer.cancel();
                DrawVideoAdImpl.countDownTimer = null;
            }
            DrawVideoAdImpl.countDownTimer = new KsPlayResumeTimer(this, owner.remainingTime);
            DrawVideoAdImpl.countDownTimer.start();
        }
    }

    public void onVideoPlayStart() {
        owner.playStartTime = System.currentTimeMillis();
        if (owner.videoListener != null) {
            owner.videoListener.onVideoAdStartPlay();
        }
        BLogger.d("UAD_LOG", "onVideoPlayStart");
        // Start resets remainingTime to the full duration, for example 15000 ms, and replaces any
        // countdown in the shared field.
        if (owner.scene == 1 && owner.adInfo != null && owner.adInfo.videoDuration > 0) {
            if (DrawVideoAdImpl.countDownTimer != null) {
                DrawVideoAdImpl.countDownTimer.cancel();
                DrawVideoAdImpl.countDownTimer = null;
            }
            owner.remainingTime = owner.adInfo.videoDuration;
            DrawVideoAdImpl.countDownTimer = new KsPlayStartTimer(this, owner.remainingTime);
            DrawVideoAdImpl.countDownTimer.start();
        }
    }
}
