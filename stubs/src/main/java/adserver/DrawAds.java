package adserver;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Part of the ad networks' server stand-in: builds the network's own ad object for a served draw
 * ad, with the context the adx SDK stand-in was given, which reports its show when its view is
 * first attached.
 */
public final class DrawAds {
    private DrawAds() {
    }

    /** The network's ad view: the title in a frame, which reports the show once first on screen. */
    public static FrameLayout adView(Context context, String title, Runnable show) {
        FrameLayout layout = new FrameLayout(context);
        TextView text = new TextView(context);
        text.setText(title);
        layout.addView(text);
        showOnAttach(layout, show);
        return layout;
    }

    /** The network reports the ad's show once its view is first on screen. */
    public static void showOnAttach(View view, final Runnable show) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                show.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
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
