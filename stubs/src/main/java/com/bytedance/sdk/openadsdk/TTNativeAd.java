package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the tt SDK's self-rendered ad, of which only the interaction callbacks are used.
 */
public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdShow(TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdClicked(View view, TTNativeAd ad);
    }
}
