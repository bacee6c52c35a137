/*
 * Interaction callbacks for the tt template layout. Shows and clicks are handled as in
 * TtNativeInteractionListener, plus the scene 3 reveal: after a show, it posts SlideInRunnable on
 * the hidden info container, which starts sliding it in about 3.5 s later. onAdClicked does
 * nothing.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

final class TtNativeVideoInteractionListener implements TTNativeAd.AdInteractionListener {
    final DrawVideoAdImpl owner;

    TtNativeVideoInteractionListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onAdShow(TTNativeAd ad) {
        RelativeLayout adInfoContainer = null;
        if (this.owner.interactionListener != null) {
            this.owner.interactionListener.onAdShow(null, 0);
        }
        DrawAdInfo.reportShow(this.owner.adInfo);
        DrawAdInfo.reportExposure(this.owner.adInfo);
        AdPrefetcher.getInstance().preloadDrawAdWf(this.owner.adSlot);
        // With no template holder or no container, no reveal is scheduled.
        if (this.owner.ttViewHolder != null) {
            adInfoContainer = this.owner.ttViewHolder.adInfoContainer;
        }
        if (adInfoContainer != null) {
            try {
                // Only scene 3 hides the container at build time, so only scene 3 needs the
                // reveal.
                if (this.owner.scene == 3) {
                    adInfoContainer.postDelayed(new SlideInRunnable(this.owner, adInfoContainer), 3000);
                }
            } catch (Exception ignored) {

            }
        }
    }

    public void onAdCreativeClick(View view, TTNativeAd ad) {
        DrawAdInfo.reportClick(this.owner.adInfo);
        if (this.owner.interactionListener != null) {
            this.owner.interactionListener.onAdClick(view, 0);
        }
    }

    public void onAdClicked(View view, TTNativeAd ad) {
    }
}
