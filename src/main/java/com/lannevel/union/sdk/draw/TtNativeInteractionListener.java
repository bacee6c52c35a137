/*
 * Interaction callbacks for the self-rendered tt layout. A show notifies the owner, reports show
 * and exposure, and preloads the next draw ad for the slot. A creative click reports the click and
 * then notifies with the tapped view. onAdClicked does nothing, so only onAdCreativeClick leads to
 * a click report.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

final class TtNativeInteractionListener implements TTNativeAd.AdInteractionListener {
    final DrawVideoAdImpl owner;

    TtNativeInteractionListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onAdShow(TTNativeAd ad) {
        if (this.owner.interactionListener != null) {
            this.owner.interactionListener.onAdShow(null, 0);
        }
        DrawAdInfo.reportShow(this.owner.adInfo);
        DrawAdInfo.reportExposure(this.owner.adInfo);
        AdPrefetcher.getInstance().preloadDrawAdWf(this.owner.adSlot);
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
