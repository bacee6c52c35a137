/*
 * Posted 3000 ms into the entrance animation to make the action button visible; render() hides it
 * again on each replay.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;

final class ShowButtonRunnable implements Runnable {
    final ShowAnimatorListener parent;

    ShowButtonRunnable(ShowAnimatorListener showAnimatorListener) {
        this.parent = showAnimatorListener;
    }

    @Override
    public void run() {
        parent.owner.viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
    }
}
