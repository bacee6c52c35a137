/*
 * Handles the close tap on the self-rendered tt layout by sliding rl_ad_detail_card 1000 px left
 * in 300 ms. CloseAnimatorListener then brings the detail block back.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    final DrawVideoAdImpl owner;

    CloseClickListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    @Override
    public void onClick(View v) {
        owner.viewHolder.rl_ad_detail_card.animate()
                .translationX(-1000)
                .setDuration(300)
                .setListener(new CloseAnimatorListener(this))
                .start();
    }


}
