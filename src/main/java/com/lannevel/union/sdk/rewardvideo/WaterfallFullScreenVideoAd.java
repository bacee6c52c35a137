/*
 * Loads full-screen video ads one waterfall layer at a time for a slot, taking each layer from the
 * prefetcher's retry, bidding or serial queue according to the slot's mode. loadNextLayer runs on
 * a pool thread: it may first wait on a shared CyclicBarrier, then takes and removes the queue
 * head under the class lock. It writes that entry's settings into the slot and hands the slot to
 * the loader for the entry's platform. waitForCache submits WaterfallCountWaiter or
 * WaterfallCacheWaiter, which wait on the same barrier and read this object's slot and counters.
 */
package com.lannevel.union.sdk.rewardvideo;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.FrameMgr;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.KsAdLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.loader.VvAdLoader;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

public class WaterfallFullScreenVideoAd implements SplashWaterfallCallback {

    UnionAdSlot adSlot;
    /**
     * Incremented by every thread that goes to wait on the barrier, here and in both waiters. In
     * this code it is only read for logging.
     */
    int awaitCount;
    /**
     * Supplied by the caller and shared with the other parties. When null, loadNextLayer does not
     * wait and waitForCache submits no waiter.
     */
    CyclicBarrier barrier;
    /**
     * Passed unchanged as the last argument to every loader call.
     */
    private boolean cacheOnly;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private Handler handler;
    /**
     * Counts the layers this instance has taken off a queue.
     */
    private int requestCount = 0;

    public WaterfallFullScreenVideoAd(UnionAdSlot unionAdSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener, boolean isCommon, CyclicBarrier barrier) {
        try {
            this.cacheOnly = isCommon;
            this.adSlot = unionAdSlot;
            this.listener = unionFullScreenVideoAdListener;
            this.barrier = barrier;
            this.handler = new Handler(Looper.getMainLooper());
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + this.hashCode() + "size=" + unionAdSlot.getReq_count());
        } catch (Exception e) {
        }
    }

    /**
     * These callbacks do nothing for full-screen video.
     */
    @Override
    public final void showByPlatform(String platform, String nextLayer) {

    }

    @Override
    public final void onAdError(String nextLayer) {

    }

    @Override
    public final void onRewardVideoLoaded(List<String> ecpms, UnionRewardVideoAd s2sRewardVideoAd) {

    }

    @Override
    public final void loadNextLayer(String nextLayer) {

        // A quick check before submitting. The queue is checked again under the lock because
        // another instance may empty it in between.
        if (adSlot == null || this.listener == null) return;
        if (adSlot.getRty_cn() > 0) {
            if (AdPrefetcher.retryQueues.get(adSlot.getSlotId()) == null
                    || AdPrefetcher.retryQueues.get(adSlot.getSlotId()).size() == 0)
                return;
        } else if (adSlot.isBidding()) {
            if (AdPrefetcher.biddingQueues.get(adSlot.getSlotId()) == null
                    || AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).size() == 0)
                return;
        } else {
            if (AdPrefetcher.serialQueues.get(adSlot.getSlotId()) == null
                    || AdPrefetcher.serialQueues.get(adSlot.getSlotId()).size() == 0) return;
        }
        ExecutorServiceFactory.getThreadPool(1).submit(new Runnable() {
            @Override
            public void run() {
                String next = "";
                String unitId = "";
                // Wait until the other waterfall requests of this round reach the barrier
                if (barrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallFullScreenVideoAd.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        // A broken or interrupted wait is only printed, and the task still goes on
                        // to take a layer.
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Take the next layer off the queue that matches the slot's mode
                synchronized (WaterfallFullScreenVideoAd.class) {
                    // The head is read and removed under the class lock, so instances sharing a
                    // slot each take a different entry. Another instance may have taken the last
                    // entry since the check before submission; the listener then hears that no
                    // layer is left.
                    if (isCacheEmpty()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(-1, "no waterfall layer left for slot " + adSlot.getSlotId());
                            }
                        });
                        return;
                    }
                    // The head entry supplies the platform name (id), the unit id (si), and the
                    // sort position, valid time and cpm that are copied onto the slot. The entry
                    // is removed only after every field has been read.
                    if (adSlot.getRty_cn() > 0) {
                        next = AdPrefetcher.retryQueues.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdPrefetcher.retryQueues.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + AdPrefetcher.retryQueues.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + next + " unitId:" + unitId + " sort:" + AdPrefetcher.retryQueues.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenVideoAd.this.hashCode());
                        // Each layer asks for a single ad.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPrefetcher.retryQueues.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPrefetcher.retryQueues.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPrefetcher.retryQueues.get(adSlot.getSlotId()).get(0).getCpm());
                        AdPrefetcher.retryQueues.get(adSlot.getSlotId()).remove(0);
                    } else if (adSlot.isBidding()) {
                        next = AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流竞价请求列表长度： " + AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + next + " unitId:" + unitId + " sort:" + AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenVideoAd.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).get(0).getCpm());
                        AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).remove(0);
                    } else {
                        next = AdPrefetcher.serialQueues.get(adSlot.getSlotId()).get(0).getId();
                        unitId = AdPrefetcher.serialQueues.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdPrefetcher.serialQueues.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + next + " unitId:" + unitId + " sort:" + AdPrefetcher.serialQueues.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfallFullScreenVideoAd.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(AdPrefetcher.serialQueues.get(adSlot.getSlotId()).get(0).getPos() + "");
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdPrefetcher.serialQueues.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(AdPrefetcher.serialQueues.get(adSlot.getSlotId()).get(0).getCpm());
                        AdPrefetcher.serialQueues.get(adSlot.getSlotId()).remove(0);
                    }
                }

                // The handler normally comes from the constructor; it is recreated here only if it
                // is null.
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }

                // The unit id is set outside the lock from the local copy taken under it.
                adSlot.setUnitId(unitId);

                // The gdt, ssp, ks and vv branches first set the slot's app id for that platform.
                // The tt branch and the fallback keep whatever app id the slot already has.
                if ("tt".equals(next)) {
                    FrameMgr.loadFullScreenVideo(adSlot, listener, WaterfallFullScreenVideoAd.this, nextLayer, cacheOnly);
                } else if ("gdt".equals(next)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdLoader.loadFullScreenVideo(adSlot, listener, WaterfallFullScreenVideoAd.this, nextLayer, cacheOnly);

                } else if ("ssp".equals(next)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    SspAdLoader.loadFullScreenVideo(adSlot, listener, WaterfallFullScreenVideoAd.this, nextLayer, cacheOnly);
                } else if ("ks".equals(next)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadFullScreenVideo(adSlot, listener, WaterfallFullScreenVideoAd.this, nextLayer, cacheOnly);
                } else if ("vv".equals(next)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                    VvAdLoader.loadFullScreenVideo(adSlot, listener, WaterfallFullScreenVideoAd.this, nextLayer, cacheOnly);
                } else {
                    // Unknown platforms fall back to the tt loader
                    FrameMgr.loadFullScreenVideo(adSlot, listener, WaterfallFullScreenVideoAd.this, nextLayer, cacheOnly);
                }
            }
        });
    }

    @Override
    public final boolean isCacheEmpty() {
        // Uses the same mode order as loadNextLayer: retry when rty_cn is above zero, otherwise
        // bidding, otherwise serial. A missing key or an empty queue both count as empty.
        if (adSlot == null || this.listener == null) return true;
        if (adSlot.getRty_cn() > 0) {
            if (!AdPrefetcher.retryQueues.containsKey(adSlot.getSlotId())
                    || AdPrefetcher.retryQueues.get(adSlot.getSlotId()).size() == 0)
                return true;
        } else if (adSlot.isBidding()) {
            if (!AdPrefetcher.biddingQueues.containsKey(adSlot.getSlotId())
                    || AdPrefetcher.biddingQueues.get(adSlot.getSlotId()).size() == 0)
                return true;
        } else {
            if (!AdPrefetcher.serialQueues.containsKey(adSlot.getSlotId())
                    || AdPrefetcher.serialQueues.get(adSlot.getSlotId()).size() == 0)
                return true;
        }
        return false;
    }

    /**
     * Does nothing when there is no barrier. For wfIsBf slots it adds one to the slot's success
     * count and waits on counts; otherwise it waits on the reward and full-screen cache sizes.
     */
    @Override
    public final void waitForCache() {
        // Does nothing when there is no barrier. For wfIsBf slots it adds one to the slot's
        // success count before the count waiter runs, so the waiter sees this success. A missing
        // count entry makes the unboxing throw here.
        if (AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            if (barrier != null) {
                int count = AdPrefetcher.successCounts.get(adSlot.getSlotId());
                AdPrefetcher.successCounts.put(adSlot.getSlotId(), count + 1);
                ExecutorServiceFactory.getThreadPool(1).submit(new WaterfallCountWaiter(this));
            }
        } else {
            if (barrier != null) {
                ExecutorServiceFactory.getThreadPool(1).submit(new WaterfallCacheWaiter(this));
            }
        }
    }

}
