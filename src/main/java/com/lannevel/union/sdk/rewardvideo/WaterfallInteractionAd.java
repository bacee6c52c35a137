/*
 * Loads an interaction ad through a single platform fallback. loadNextLayer marks the object as
 * used and calls showByPlatform with gdt when the failed layer was tt, and with tt otherwise.
 * showByPlatform sets the slot's app id and unit id for the chosen platform and calls its loader
 * without a waterfall callback.
 */
package com.lannevel.union.sdk.rewardvideo;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.FrameMgr;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;

import java.util.List;

public final class WaterfallInteractionAd implements SplashWaterfallCallback {
    private UnionAdSlot adSlot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Becomes true on the first loadNextLayer call, and nothing here resets it.
     */
    private boolean loaded;

    public WaterfallInteractionAd(UnionAdSlot unionAdSlot, UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener) {
        this.adSlot = unionAdSlot;
        this.listener = unionInteractionAdListener;
    }

    @Override
    public final void loadNextLayer(String nextLayer) {

        this.loaded = true;
        // Fall back to the other platform than the one that failed
        showByPlatform("tt".equalsIgnoreCase(nextLayer) ? "__sdk__gdt" : "__sdk__tt",
                nextLayer);
    }

    @Override
    public final void showByPlatform(String platform, String nextLayer) {
        // Nothing loads without a slot and a listener. Every branch requests a single ad.
        if (adSlot == null || this.listener == null) return;
        Log.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdLoader.loadInteraction(adSlot, listener, null, nextLayer, false);
        } else if ("__sdk__ssp".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SspAdLoader.loadInteraction(adSlot, listener, null, nextLayer, false);
        } else if ("__sdk__tt".equals(platform)){
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            FrameMgr.loadInteractionTypeOne(adSlot, listener, null, nextLayer, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(adSlot.getSlotId(), "tt"));
            if (adSlot.getSlotType() == 1) {
                FrameMgr.loadInteractionTypeOne(adSlot, listener, null, nextLayer, false);
            } else {
                FrameMgr.loadInteraction(adSlot, listener, null, nextLayer, false);
            }
        }
    }


    @Override
    public final void onAdError(String nextLayer) {

    }

    @Override
    public final void onRewardVideoLoaded(List<String> ecpms, UnionRewardVideoAd s2sRewardVideoAd) {

    }


    @Override
    public final boolean isCacheEmpty() {
        // Reports empty as soon as a fallback has been started.
        return loaded;
    }

    @Override
    public final void waitForCache() {

    }
}
