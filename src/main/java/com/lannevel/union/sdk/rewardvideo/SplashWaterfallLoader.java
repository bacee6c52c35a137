/*
 * Loads splash ads for one slot, either straight from a named source or by walking an ordered
 * waterfall of settings entries. startWaterfall takes the entry at the head of the list and writes
 * its sort position, validity time and cpm into the shared slot. Then, on the main thread, it
 * calls the loader that matches the entry id and passes this object in as the callback. loadSdkAd
 * picks a loader from a source string and passes no callback. Both paths reuse one UnionAdSlot and
 * overwrite its ad count, unit id and, for some sources, app id on each call.
 */
package com.lannevel.union.sdk.rewardvideo;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.loader.GdtSplashLoader;
import com.lannevel.union.sdk.loader.KsSplashLoader;
import com.lannevel.union.sdk.loader.PendingInstallStore;
import com.lannevel.union.sdk.loader.VvSplashLoader;

import java.util.List;

public final class SplashWaterfallLoader implements SplashWaterfallCallback {
    /**
     * Holds the entries still to try, which startWaterfall removes one by one from the head. The
     * reference is kept as given, so the caller's list shrinks as well.
     */
    private List<AdSetting.Data.As.Wf.So> settingList;
    UnionAdSlot adSlot;
    long timeout;
    private Handler mainHandler;
    UnionSplashAd.UnionSplashAdListener splashListener;
    /**
     * Set to true in the constructor and never changed in this class. It is passed unchanged as
     * the last argument of each loader call.
     */
    boolean loadFlag;

    /**
     * The timeout goes to every loader call except the KsSplashLoader ones, whose loadAd takes no
     * timeout.
     */
    public SplashWaterfallLoader(UnionAdSlot unionAdSlot, List<AdSetting.Data.As.Wf.So> list, UnionSplashAd.UnionSplashAdListener unionSplashAdListener, long timeout) {
        this.adSlot = unionAdSlot;
        this.splashListener = unionSplashAdListener;
        this.settingList = list;
        this.loadFlag = true;
        this.timeout = timeout;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void loadSdkAd(String source, String extra) {
        // Does nothing when the slot or the listener is null. The source strings here carry a
        // "__sdk__" prefix, unlike the bare ids in startWaterfall. Any other source, null
        // included, falls to the last branch and uses the "tt" unit id. Only the gdt branch sets
        // an app id, so the other branches keep the app id the slot already holds.
        if (this.adSlot != null && this.splashListener != null) {
            BLogger.d("UAD_LOG", "\u5f00\u5c4f\u5e7f\u544a\u4f4d " + this.adSlot.getSlotId() + " \u7528 " + source + " \u8865\u4f59");
            this.adSlot.setAdCount(1);
            if ("__sdk__gdt".equals(source)) {
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                GdtSplashLoader.loadAd(this.adSlot, this.splashListener, null, extra, this.timeout, this.loadFlag);
            } else if ("__sdk__ks".equals(source)) {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "ks"));
                KsSplashLoader.loadAd(this.adSlot, this.splashListener, null, extra, this.loadFlag);
            } else if ("__sdk__vv".equals(source)) {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "vv"));
                VvSplashLoader.loadAd(this.adSlot, this.splashListener, null, extra, this.timeout, this.loadFlag);
            } else {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                PendingInstallStore.loadAd(this.adSlot, this.splashListener, null, extra, this.timeout, this.loadFlag);
            }
        }
    }

    @Override
    public final void onRewardVideoLoaded(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final boolean isWaterfallEmpty() {
        // Tests the same four conditions that startWaterfall requires. A false result therefore
        // means the next startWaterfall call will consume an entry.
        if (this.adSlot == null || this.splashListener == null || this.settingList == null || this.settingList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final void onAdError(String message) {
    }

    // Takes the next waterfall entry and loads it on the main thread.
    @Override
    public final void startWaterfall(final String extra) {
        if (this.adSlot != null && this.splashListener != null && this.settingList != null && this.settingList.size() != 0) {
            BLogger.d("UAD_LOG", "\u5f00\u5c4f\u7011\u5e03\u6d41\u4e32\u884c\u8bf7\u6c42\u5217\u8868\u957f\u5ea6\uff1a " + this.settingList.size());
            // The id and si are copied into finals before the head is removed, because the
            // runnable runs later, after the list has already moved on.
            final String id = this.settingList.get(0).getId();
            final String si = this.settingList.get(0).getSi();
            BLogger.d("UAD_LOG", "\u7011\u5e03\u6d41\u5f00\u5c4f\u5e7f\u544a\u4f4d " + this.adSlot.getSlotId() + " \u7528 " + id + " \u8865\u4f59 unitId=" + si);
            this.adSlot.setAdCount(1);
            // For example, an entry with pos 3 writes "3" as the slot's wf_sort.
            this.adSlot.setWf_sort("" + this.settingList.get(0).getPos());
            this.adSlot.setWf_switch("1");
            this.adSlot.setValid_time(this.settingList.get(0).getVt());
            this.adSlot.setCpm(this.settingList.get(0).getCpm());
            // The entry is removed before posting, so a second call made before the runnable runs
            // moves on to the next entry instead of repeating this one.
            this.settingList.remove(0);
            if (this.mainHandler == null) {
                this.mainHandler = new Handler(Looper.getMainLooper());
            }
            this.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Passing this object as the third argument supplies the waterfall callback
                    // that loadSdkAd leaves null. Each branch also sets the app id for its own id.
                    SplashWaterfallLoader.this.adSlot.setUnitId(si);
                    if ("gdt".equals(id)) {
                        SplashWaterfallLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtSplashLoader.loadAd(SplashWaterfallLoader.this.adSlot, SplashWaterfallLoader.this.splashListener, SplashWaterfallLoader.this, extra, SplashWaterfallLoader.this.timeout, SplashWaterfallLoader.this.loadFlag);
                    } else if ("tt".equals(id)) {
                        SplashWaterfallLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                        PendingInstallStore.loadAd(SplashWaterfallLoader.this.adSlot, SplashWaterfallLoader.this.splashListener, SplashWaterfallLoader.this, extra, SplashWaterfallLoader.this.timeout, SplashWaterfallLoader.this.loadFlag);
                    } else if ("vv".equals(id)) {
                        SplashWaterfallLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                        VvSplashLoader.loadAd(SplashWaterfallLoader.this.adSlot, SplashWaterfallLoader.this.splashListener, SplashWaterfallLoader.this, extra, SplashWaterfallLoader.this.timeout, SplashWaterfallLoader.this.loadFlag);
                    } else if ("ks".equals(id)) {
                        SplashWaterfallLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsSplashLoader.loadAd(SplashWaterfallLoader.this.adSlot, SplashWaterfallLoader.this.splashListener, SplashWaterfallLoader.this, extra, SplashWaterfallLoader.this.loadFlag);
                    }
                }
            });
        }
    }
}
