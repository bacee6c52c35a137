/*
 * Ticks once a second for the ks countdown started at play start from the full video duration.
 * Each tick cuts owner.remainingTime by 1000 for a later resume and shows the whole seconds left;
 * for example, 12900 ms shows "12s".
 */
package com.lannevel.union.sdk.draw;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;

final class KsPlayStartTimer extends CountDownTimer {
    final KsInteractionListener parent;

    public final void onFinish() {
    }

    KsPlayStartTimer(KsInteractionListener parent, long millisInFuture) {
        super(millisInFuture, 1000);
        this.parent = parent;
    }

    public final void onTick(long millisUntilFinished) {
        // Any exception from updating ksViewHolder is caught, so the tick still logs.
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
