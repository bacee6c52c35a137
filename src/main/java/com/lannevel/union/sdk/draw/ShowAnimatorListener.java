/*
 * Drives the self-rendered entrance sequence started by render(). At animation start it schedules
 * the action button to appear after 3000 ms and be selected after 5000 ms. At the end it shows the
 * detail card and slides it from its parked -1000 offset to 0 in 300 ms.
 */
package com.lannevel.union.sdk.draw;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class ShowAnimatorListener implements Animator.AnimatorListener {
    final DrawVideoAdImpl owner;

    ShowAnimatorListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        //按钮状态
        new Handler().postDelayed(new ShowButtonRunnable(this), 3000);
        //按钮选中
        new Handler().postDelayed(new SelectButtonRunnable(this), 5000);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
        owner.viewHolder.rl_ad_detail_card.animate()
                .translationX(0)
                .setDuration(300)
                .start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
