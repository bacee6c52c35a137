/*
 * Reveals the info container that scene 3 hides. run() waits a further 500 ms, then RevealRunnable
 * makes the layout visible and plays a 400 ms slide up into place. Posted 3000 ms after exposure,
 * the slide begins at 3500 ms and ends at 3900 ms.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

final class SlideInRunnable implements Runnable {
    private final DrawVideoAdImpl owner;
    private final RelativeLayout layout;

    SlideInRunnable(DrawVideoAdImpl drawVideoAdImpl, RelativeLayout relativeLayout) {
        this.owner = drawVideoAdImpl;
        this.layout = relativeLayout;
    }

    public final void run() {
        if (this.layout != null) {
            // Relative-to-self Y running from 1.0 to 0.0 starts the layout one full own height
            // below its place.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setDuration(400);
            this.layout.postDelayed(new RevealRunnable(animation), 500);
        }
    }

    class RevealRunnable implements Runnable {
        final TranslateAnimation translateAnimation;

        RevealRunnable(TranslateAnimation translateAnimation) {
            this.translateAnimation = translateAnimation;
        }

        public void run() {
            layout.setVisibility(View.VISIBLE);
            layout.startAnimation(this.translateAnimation);
        }
    }
}
