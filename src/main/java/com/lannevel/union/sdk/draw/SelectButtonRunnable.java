/*
 * Posted 5000 ms into the self-rendered entrance animation to mark the action button selected;
 * render() clears that state.
 */
package com.lannevel.union.sdk.draw;

final class SelectButtonRunnable implements Runnable {
    final ShowAnimatorListener parent;

    SelectButtonRunnable(ShowAnimatorListener showAnimatorListener) {
        this.parent = showAnimatorListener;
    }

    @Override
    public void run() {
        parent.owner.viewHolder.btn_video_ad_action.setSelected(true);
    }
}
