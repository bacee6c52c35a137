/*
 * Forwards tt express ad callbacks to the owner's interactionListener with the view and type they
 * carry, and adds reporting. Clicks report a click. Shows report show and exposure and trigger a
 * draw-ad preload for the slot. The express branch of setInteractionListener only calls render(),
 * so onRenderSuccess here is how the caller receives the view.
 */
package com.lannevel.union.sdk.draw;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

final class TtExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final DrawVideoAdImpl owner;

    TtExpressInteractionListener(DrawVideoAdImpl drawVideoAdImpl) {
        this.owner = drawVideoAdImpl;
    }

    public void onAdClicked(View view, int type) {
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdClick(view, type);
        }
        DrawAdInfo.reportClick(owner.adInfo);
    }

    public void onAdShow(View view, int type) {
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdShow(view, type);
        }
        DrawAdInfo.reportShow(owner.adInfo);
        DrawAdInfo.reportExposure(owner.adInfo);
        AdPrefetcher.getInstance().preloadDrawAdWf(owner.adSlot);
    }

    public void onRenderFail(View view, String msg, int code) {
        if (owner.interactionListener != null) {
            owner.interactionListener.onRenderFail(view, msg, code);
        }
    }

    public void onRenderSuccess(View view, float width, float height) {
        if (owner.interactionListener != null) {
            owner.interactionListener.onRenderSuccess(view, width, height);
        }
    }
}
