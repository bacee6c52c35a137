package adserver;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Part of the ad networks' server stand-in: builds the network's own ad object for a served draw
 * ad, with the context the adx SDK stand-in was given.
 */
final class DrawAds {
    private DrawAds() {
    }

    static Object create(String network, AdServer.Ad ad) {
        Context context = AdTool.getAdTool().getContext();
        if ("express".equals(ad.kind)) {
            return new TTNativeExpressAd(context, ad);
        }
        if (!"draw".equals(ad.kind)) {
            return null;
        }
        switch (network) {
            case "tt":
                return new TTDrawFeedAd(context, ad);
            case "ks":
                return new KsDrawAd(ad);
            case "gdt":
                return new NativeUnifiedADData(ad);
            default:
                return new LiquidDrawVideoAd(context, ad);
        }
    }
}
