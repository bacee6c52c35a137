/*
 * Ends the close sequence: when the detail card's slide-out finishes, slides the detail block back
 * to translation 0 over 300 ms, reading the views through parent.owner.viewHolder.
 */
package com.lannevel.union.sdk.draw;

import android.animation.Animator;

final class CloseAnimatorListener implements Animator.AnimatorListener {
    final CloseClickListener parent;

    CloseAnimatorListener(CloseClickListener closeClickListener) {
        this.parent = closeClickListener;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only acts when the card reached the full -1000 offset that CloseClickListener animates
        // to.
        if (parent.owner.viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
            parent.owner.viewHolder.ll_ad_detail.animate()
                    .translationX(0)
                    .setDuration(300)
                    .start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
