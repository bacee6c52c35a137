/*
 * Ticks once a second for the ks countdown after a resume. Each tick cuts owner.remainingTime by
 * 1000 and writes the whole seconds left into ksViewHolder.ad_video_time; for example, 7400 ms
 * shows "7s".
 */
package com.lannevel.union.sdk.draw;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class KsPlayResumeTimer extends CountDownTimer {
    final KsInteractionListener parent;

    public final void onFinish() {
    }

    KsPlayResumeTimer(KsInteractionListener parent, long millisInFuture) {
        super(millisInFuture, 1000);
        this.parent = parent;
    }

    public final void onTick(long millisUntilFinished) {
        // Exceptions from the view update are swallowed, so the log line still runs.
        try {
            parent.owner.remainingTime = parent.owner.remainingTime - 1000;
            if (millisUntilFinished < 0) {
                parent.owner.ksViewHolder.ad_video_time.setText("0s");
            } else {
                parent.owner.ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000) + "s");
            }
        } catch (Exception e) {
        }
        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
    }
}
