/*
 * Scene 1 countdown for the tt template layout, ticking each second. Each tick cuts
 * owner.remainingTime by 1000 so TtFeedVideoAdListener can resume from it, and shows the whole
 * seconds left in ttViewHolder.ad_video_time; for example, 4800 ms shows "4s".
 */
package com.lannevel.union.sdk.draw;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class TtFeedCountdownTimer extends CountDownTimer {
    final TtFeedVideoAdListener parent;

    public final void onFinish() {
    }

    TtFeedCountdownTimer(TtFeedVideoAdListener ttFeedVideoAdListener, long millisInFuture) {
        super(millisInFuture, 1000);
        this.parent = ttFeedVideoAdListener;
    }

    public final void onTick(long millisUntilFinished) {
        // Exceptions from the view update are ignored, so the tick still logs.
        try {
            parent.owner.remainingTime = parent.owner.remainingTime - 1000;
            if (millisUntilFinished < 0) {
                parent.owner.ttViewHolder.ad_video_time.setText("0s");
            } else {
                parent.owner.ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
            }
        } catch (Exception ignored) {

        }
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }
}
