/*
 * Video callbacks for the tt template layout (scenes 1 to 3). It relays each event to the owner's
 * videoListener, reports pause spans, completion and errors, and in scene 1 runs the countdown
 * shown in ttViewHolder through TtFeedCountdownTimer. The countdown lives in the static
 * DrawVideoAdImpl.countDownTimer, so a start here replaces any countdown another instance left
 * running. owner.remainingTime carries the time left from start through pauses to resumes.
 */
package com.lannevel.union.sdk.draw;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.model.DrawAdInfo;

final class TtFeedVideoAdListener implements TTFeedAd.VideoAdListener {
    final DrawVideoAdImpl owner;

    TtFeedVideoAdListener(DrawVideoAdImpl drawVideoAdImpl) {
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
        // Reported as "errorCode:extraCode" under 60009. owner.adInfo must be non-null.
        DrawAdInfo.reportError(this.owner.adInfo.requestId, "tt", 60009, errorCode + ":" + extraCode);
    }

    public void onVideoAdStartPlay(TTFeedAd ad) {
        this.owner.playStartTime = System.currentTimeMillis();
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdStartPlay();
        }
        // Needs a positive duration. For example, videoDuration 15000 starts a 15000 ms timer and
        // sets remainingTime to match.
        if (this.owner.scene == 1 && this.owner.adInfo != null && this.owner.adInfo.videoDuration > 0) {
            if (DrawVideoAdImpl.countDownTimer != null) {
                DrawVideoAdImpl.countDownTimer.cancel();
                DrawVideoAdImpl.countDownTimer = null;
            }
            this.owner.remainingTime = this.owner.adInfo.videoDuration;
            DrawVideoAdImpl.countDownTimer = new TtFeedCountdownTimer(this, this.owner.remainingTime);
            DrawVideoAdImpl.countDownTimer.start();
        }
    }

    public void onVideoAdPaused(TTFeedAd ad) {
        // Reports the played span, for example 8000 to 13000 gives 5000 ms. The timer is only
        // cancelled; resume builds a new one.
        DrawAdInfo.reportVideoPause(this.owner.adInfo, System.currentTimeMillis() - this.owner.playStartTime);
        this.owner.playStartTime = 0;
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdPaused();
        }
        if (DrawVideoAdImpl.countDownTimer != null) {
            DrawVideoAdImpl.countDownTimer.cancel();
        }
    }

    public void onVideoAdContinuePlay(TTFeedAd ad) {
        this.owner.playStartTime = System.currentTimeMillis();
        if (this.owner.videoListener != null) {
            this.owner.videoListener.onVideoAdContinuePlay();
        }
        // Goes on from the time left; a cancelled CountDownTimer would restart from its full length.
        if (this.owner.scene == 1 && this.owner.adInfo != null && this.owner.remainingTime > 0) {
            // Drops the paused timer so only the new one below ticks; for example, with 10000 ms
            // left it runs for ten more seconds.
            if (DrawVideoAdImpl.countDownTimer != null) {
                DrawVideoAdImpl.countDownTimer.cancel();
                DrawVideoAdImpl.countDownTimer = null;
            }
            DrawVideoAdImpl.countDownTimer = new TtFeedCountdownTimer(this, this.owner.remainingTime);
            DrawVideoAdImpl.countDownTimer.start();
        }
    }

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
