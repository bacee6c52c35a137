/*
 * Keeps per-slot ad caches and waterfall queues in static concurrent maps and fills them ahead of
 * display. The reward and full-screen preloads first lay out the slot's queues. They then start
 * getWfReqCount waterfall loaders that share one CyclicBarrier, and each loaded ad is added to the
 * slot's cache, sorted with ComparatorSort or FullComparatorSort. Interaction and feed bidding
 * submit one pool task per bidding entry, which load through loadInteractionBidding and
 * loadFeedBidding. A retry keeps its next try in retries: a try ending with wfSort "-1" resubmits
 * it, and any other wfSort removes it. Draw preloading walks the waterfall one layer at a time
 * until a network fills.
 */
package com.lannevel.union.sdk.prefetch;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.draw.DrawVideoAdImpl;
import com.lannevel.union.sdk.loader.FrameMgr;
import com.lannevel.union.sdk.loader.GdtAdLoader;
import com.lannevel.union.sdk.loader.NetworkLoader;
import com.lannevel.union.sdk.loader.SspAdLoader;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;
import com.lannevel.union.sdk.rewardvideo.WaterfallFullScreenVideoAd;
import com.lannevel.union.sdk.rewardvideo.WaterfallInteractionAd;
import com.lannevel.union.sdk.rewardvideo.WaterfallRewardVideoAdBackup;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;

/**
 * Loads ads ahead of their show and keeps them, per slot id: the reward and full-screen
 * waterfalls, interaction and feed bidding, the reward and interaction retries, and the next draw
 * ad. The waterfall queues it fills are the ones the rewardvideo classes consume.
 */
public final class AdPrefetcher {
    /**
     * Eagerly built single instance; the retries map below is per instance, and all other state is
     * static.
     */
    private static final AdPrefetcher instance = new AdPrefetcher();

    /**
     * Loaded ads per slot id; the map is concurrent, but the lists from addSorted are plain
     * ArrayLists that are sorted after every add.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionDrawVideoAd>> drawCache = new ConcurrentHashMap<>();
    /**
     * Reset to 0 by startBarrier at each reward or full-screen preload of the slot.
     */
    public static final Map<Long, Integer> successCounts = new ConcurrentHashMap<>();

    /** Reward video queues, one per mode. */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> retryWaterfalls = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingWaterfalls = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> highWaterfalls = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> otherAdWaterfalls = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> serialWaterfalls = new ConcurrentHashMap<>();
    /** Full-screen video queues, one per mode. */
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> retryQueues = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> biddingQueues = new ConcurrentHashMap<>();
    public static final Map<Long, Vector<AdSetting.Data.As.Wf.So>> serialQueues = new ConcurrentHashMap<>();

    /**
     * True while an interaction retry try is in flight; retryInteraction returns at once while it
     * holds.
     */
    public static final Map<Long, Boolean> retryRunning = new ConcurrentHashMap<>();
    /**
     * Interaction tries started per slot, compared with maxRetry before each new try.
     */
    public static final Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();
    /**
     * Filled by WfCacheStore.save with a copy of the slot's waterfall.
     */
    public static final Map<Long, List<AdSetting.Data.As.Wf.So>> wfListCache = new ConcurrentHashMap<>();

    /** The next try of each slot's running retry. */
    private final Map<Long, Runnable> retries = new ConcurrentHashMap<>();

    private AdPrefetcher() {
    }

    public static AdPrefetcher getInstance() {
        return instance;
    }

    /**
     * Every config lookup here (waterfall lists, request count, unit ids, slot type) goes through
     * this manager.
     */
    private static AdxManager manager() {
        return AdTool.getAdTool().getAdxManager();
    }

    /**
     * Each concurrent loader gets its own clone, so per-layer setters such as unit id and cpm do
     * not overwrite one another; a refused clone becomes an unchecked IllegalStateException.
     */
    private static UnionAdSlot copy(UnionAdSlot slot) {
        try {
            return slot.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the slot's list on the first ad, then re-sorts the whole list after each add, so
     * index 0 is always the first ad in the given order.
     */
    private static <T extends UnionAd> void addSorted(Map<Long, List<T>> cache, long slotId, T ad, Comparator<UnionAd> order) {
        List<T> list = cache.get(slotId);
        if (list == null) {
            list = new ArrayList<>();
            cache.put(slotId, list);
        }
        list.add(ad);
        // The full sort makes every add cost O(n log n); it keeps the order right whatever order
        // the loaders finish in.
        Collections.sort(list, order);
    }

    /** The slot's success count from 0, and a barrier for its getWfReqCount parties. */
    private CyclicBarrier startBarrier(UnionAdSlot slot) {
        // Written before the barrier exists, so counts from an earlier preload of the slot do not
        // carry over.
        successCounts.put(slot.getSlotId(), 0);
        // The request count is stored on the slot, because the loops below read it back through
        // getReq_count.
        slot.setReq_count(manager().getWfReqCount(slot.getSlotId()));
        // CyclicBarrier rejects fewer than 1 party with IllegalArgumentException, so getWfReqCount
        // must be at least 1. TaskCountLogger runs once all parties have arrived.
        return new CyclicBarrier(slot.getReq_count(), new TaskCountLogger(this, slot));
    }

    /**
     * Starts getWfReqCount parties on the slot's waterfall for its mode, sharing one barrier;
     * the serial queue is always laid out, since the waiters read its length in every mode.
     */
    public void preloadRewardVideo(final UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.So> list = manager().getWfSoList(slotId);
        // Each queue gets its own Vector copy of the list, so taking entries from one queue leaves
        // the others whole.
        serialWaterfalls.put(slotId, new Vector<>(list));
        // Only the first matching mode gets a queue: a slot with rty_cn 2 that is also bidding
        // gets just the retry queue, while an other-AD slot with retries skips the retry queue and
        // falls through to the later checks.
        if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
            retryWaterfalls.put(slotId, new Vector<>(list));
        } else if (slot.isBidding()) {
            biddingWaterfalls.put(slotId, new Vector<>(list));
        } else if (slot.isHigh()) {
            highWaterfalls.put(slotId, new Vector<>(list));
        } else if (slot.isOtherAD()) {
            otherAdWaterfalls.put(slotId, new Vector<>(list));
        }
        // Made after the queues are laid out and before any loader starts, so every party sees the
        // queues and shares this barrier.
        CyclicBarrier barrier = startBarrier(slot);
        UnionRewardVideoAd.UnionRewardVideoAdListener listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", "slotId=" + slotId + " 瀑布流激励视频缓存失败: " + code + " " + message);
            }

            public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                addSorted(rewardVideoCache, slotId, rewardVideoAd, new ComparatorSort());
            }
        };
        // With getWfReqCount 3, three loaders run the same waterfall, and every ad they load lands
        // in rewardVideoCache.
        for (int i = 0; i < slot.getReq_count(); i++) {
            new WaterfallRewardVideoAdBackup(copy(slot), listener, true, barrier).loadWaterfall("preload");
        }
    }

    /** The same as preloadRewardVideo, for full-screen video and its queues. */
    public void preloadFullScreenVideo(final UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.So> list = manager().getWfSoList(slotId);
        // Unlike the reward path, the retry check here ignores isOtherAD, and there are no high or
        // other-AD queues.
        serialQueues.put(slotId, new Vector<>(list));
        // rty_cn above 0 wins over bidding, so a slot with both gets only the retry queue.
        if (slot.getRty_cn() > 0) {
            retryQueues.put(slotId, new Vector<>(list));
        } else if (slot.isBidding()) {
            biddingQueues.put(slotId, new Vector<>(list));
        }
        CyclicBarrier barrier = startBarrier(slot);
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", "slotId=" + slotId + " 瀑布流全屏视频缓存失败: " + code + " " + message);
            }

            public void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                addSorted(fullScreenCache, slotId, fullScreenVideoAd, new FullComparatorSort());
            }
        };
        for (int i = 0; i < slot.getReq_count(); i++) {
            new WaterfallFullScreenVideoAd(copy(slot), listener, true, barrier).loadNextLayer("preload");
        }
    }

    /** One BiddingInteractionTask per bidding entry of the slot. */
    public void preloadInteractionBidding(UnionAdSlot slot) {
        // An empty bidding list submits nothing. Each task gets the whole list and its own index,
        // so it can read its own entry.
        List<AdSetting.Data.As.Wf.Bso> bsoList = manager().getWfBsoList(slot.getSlotId());
        for (int i = 0; i < bsoList.size(); i++) {
            ExecutorServiceFactory.getThreadPool(2).submit(new BiddingInteractionTask(this, slot, bsoList, i));
        }
    }

    /** One FeedBiddingTask per bidding entry of the slot. */
    public void preloadFeedBidding(UnionAdSlot slot) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = manager().getWfBsoList(slot.getSlotId());
        for (int i = 0; i < bsoList.size(); i++) {
            ExecutorServiceFactory.getThreadPool(2).submit(new FeedBiddingTask(this, slot, bsoList, i));
        }
    }

    /** Loads the slot's unit through network's interaction loader; a failure is handed on to callback. */
    static void loadInteractionBidding(UnionAdSlot slot, String network, UnionInteractionAd.UnionInteractionAdListener listener, SplashWaterfallCallback callback) {
        // The app id is set before branching, so whichever loader runs sees the app id of the
        // chosen network.
        slot.setAppId(AdUnionTool.getAdTool().getAppId(network));
        if ("gdt".equals(network)) {
            GdtAdLoader.loadInteraction(slot, listener, callback, network, false);
        } else if ("ssp".equals(network)) {
            SspAdLoader.loadInteraction(slot, listener, callback, network, false);
        } else if (manager().getSlotType(slot.getSlotId(), "tt") == 1) {
            FrameMgr.loadInteractionTypeOne(slot, listener, callback, network, false);
        } else {
            FrameMgr.loadInteraction(slot, listener, callback, network, false);
        }
    }

    /**
     * Sets the app id of the network, then hands the slot and listener to NetworkLoader.feed;
     * callback is not passed on.
     */
    static void loadFeedBidding(UnionAdSlot slot, String network, UnionFeedAd.UnionFeedAdListener listener, SplashWaterfallCallback callback) {
        slot.setAppId(AdUnionTool.getAdTool().getAppId(network));
        NetworkLoader.feed(network, slot, listener);
    }

    /** Retries the slot's reward and full-screen waterfall until one try loads or maxRetry tries ran. */
    public void startRewardRetry(UnionAdSlot slot, int maxRetry) {
        // The task is stored before it is submitted, so a quick "-1" from onRetryDone can already
        // find it and run it again.
        RewardRetryTask task = new RewardRetryTask(this, slot, slot.getSlotId(), maxRetry);
        // Replaces any earlier retry of the same slot, including an interaction retry, because
        // both kinds share this map.
        retries.put(slot.getSlotId(), task);
        ExecutorServiceFactory.getThreadPool(2).submit(task);
    }

    /** The reward retry's waterfall with rewardListener, and the full-screen one with fullScreenListener. */
    static void loadRewardWaterfall(AdPrefetcher prefetcher, UnionAdSlot slot,
                                    UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                    UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        // The reward loader runs on the slot itself and the full-screen one on a clone, so both
        // can set layer fields at the same time; a null barrier means no party counting.
        new WaterfallRewardVideoAdBackup(slot, rewardListener, false, null).loadWaterfall("retry");
        new WaterfallFullScreenVideoAd(copy(slot), fullScreenListener, false, null).loadNextLayer("retry");
    }

    /** "-1" starts the next try; a loaded ad's wfSort ends the retries. */
    static void onRewardRetryDone(AdPrefetcher prefetcher, long slotId, String wfSort) {
        prefetcher.onRetryDone(slotId, wfSort);
    }

    static void onInteractionRetryDone(AdPrefetcher prefetcher, long slotId, String wfSort) {
        prefetcher.onRetryDone(slotId, wfSort);
    }

    /**
     * Shared by the reward and interaction retries; the Runnable kept in retries decides which
     * kind runs next.
     */
    private void onRetryDone(long slotId, String wfSort) {
        // On "-1" the same stored Runnable is resubmitted; if success already removed it, nothing
        // more runs.
        if ("-1".equals(wfSort)) {
            Runnable next = retries.get(slotId);
            if (next != null) {
                ExecutorServiceFactory.getThreadPool(2).submit(next);
            }
        } else {
            BLogger.d("UAD_WF_RETRY_LOG", "slotId=" + slotId + " 重试成功 wfSort=" + wfSort);
            // Removing the entry stops any later "-1" for this slot from starting another try.
            retries.remove(slotId);
        }
    }

    /**
     * Retries the slot's interaction ad on tt, falling back once to gdt, until one try loads or
     * maxRetry tries ran; one try runs at a time.
     */
    public void startInteractionRetry(final UnionAdSlot slot, final int maxRetry) {
        // Stored first, so that onRetryDone can start the next try through the map after a try
        // fails.
        retries.put(slot.getSlotId(), new Runnable() {
            @Override
            public void run() {
                retryInteraction(slot, maxRetry);
            }
        });
        // The first try runs on the calling thread; later tries run on the pool through
        // onRetryDone.
        retryInteraction(slot, maxRetry);
    }

    /**
     * Synchronized on the single instance, so the check and the claim below are atomic for all
     * slots together.
     */
    private synchronized void retryInteraction(UnionAdSlot slot, int maxRetry) {
        long slotId = slot.getSlotId();
        Integer count = retryCounts.get(slotId);
        // With maxRetry 3, tries 1 to 3 run and a fourth call sees count 3 >= 3 and returns; an
        // in-flight try also returns.
        if (Boolean.TRUE.equals(retryRunning.get(slotId)) || (count != null && count >= maxRetry)) {
            BLogger.d("UAD_CP_LOG", "插屏重试 return, count=" + count);
            return;
        }
        retryRunning.put(slotId, true);
        // Incremented before loading, so a try counts even when it fails.
        retryCounts.put(slotId, count == null ? 1 : count + 1);
        // The slot carries the try number, which its loaders can read through getRty_cn.
        slot.setRty_cn(retryCounts.get(slotId));
        slot.setUnitId(manager().getAdUnitId(slotId, "tt"));
        InteractionCacheCallback callback = new InteractionCacheCallback(this, slot, slotId);
        // The same InteractionCacheCallback is both the listener and the listener inside the
        // WaterfallInteractionAd, which gets the failure when tt does not fill.
        loadInteractionBidding(slot, "tt", callback, new WaterfallInteractionAd(slot, callback));
    }

    /**
     * Loads one draw ad for the slot down its waterfall, the first network that fills, and adds
     * it to the slot's draw cache.
     */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        // The list from getWfSoList is handed over as is, and loadDrawLayer removes entries from
        // it as it goes.
        loadDrawLayer(slot, manager().getWfSoList(slot.getSlotId()));
    }

    private void loadDrawLayer(final UnionAdSlot slot, final List<AdSetting.Data.As.Wf.So> layers) {
        // A waterfall that runs out, either empty at the start or after every layer returned no
        // fill, ends here with only a log line.
        if (layers.isEmpty()) {
            BLogger.e("UAD_DRAW_LOG", "slotId=" + slot.getSlotId() + " draw广告瀑布流无填充");
            return;
        }
        // Taking the head each time means that each recursive call tries the next layer: with
        // layers at pos 1 and 2, a no fill at pos 1 leads to pos 2.
        AdSetting.Data.As.Wf.So layer = layers.remove(0);
        // Each layer gets a fresh clone, so the unit, cpm and sort of a failed layer never leak
        // into the next one.
        UnionAdSlot layerSlot = copy(slot);
        String network = layer.getId();
        layerSlot.setUnitId(layer.getSi());
        layerSlot.setAppId(AdUnionTool.getAdTool().getAppId(network));
        layerSlot.setCpm(layer.getCpm());
        // The layer's pos becomes a string, e.g. pos 2 gives wf_sort "2".
        layerSlot.setWf_sort("" + layer.getPos());
        layerSlot.setValid_time(layer.getVt());
        // Only a tt layer whose tt slot type is 1 asks for "express"; every other layer asks for
        // "draw".
        boolean express = "tt".equals(network) && manager().getSlotType(slot.getSlotId(), "tt") == 1;
        NetworkLoader.request(network, express ? "express" : "draw", layerSlot, 0, new NetworkLoader.Answer() {
            @Override
            public void onFill(DrawAdInfo info, Object ad) {
                UnionDrawVideoAd drawAd;
                // The wrappers get the original slot, not layerSlot; only the ks and gdt wrappers
                // also take the scene.
                if (ad instanceof TTDrawFeedAd) {
                    drawAd = new DrawVideoAdImpl((TTDrawFeedAd) ad, info, slot);
                } else if (ad instanceof TTNativeExpressAd) {
                    drawAd = new DrawVideoAdImpl((TTNativeExpressAd) ad, info, slot);
                } else if (ad instanceof KsDrawAd) {
                    drawAd = new DrawVideoAdImpl((KsDrawAd) ad, info, slot.getScene(), slot);
                } else if (ad instanceof NativeUnifiedADData) {
                    drawAd = new DrawVideoAdImpl((NativeUnifiedADData) ad, info, slot.getScene(), slot);
                } else {
                    // Any other object is cast to LiquidDrawVideoAd; an ad of some other type
                    // would throw ClassCastException here.
                    drawAd = new DrawVideoAdImpl((LiquidDrawVideoAd) ad, info, slot);
                }
                // This cache uses CopyOnWriteArrayList, unlike the ArrayLists made by addSorted,
                // and it is not sorted.
                List<UnionDrawVideoAd> drawAds = drawCache.get(slot.getSlotId());
                if (drawAds == null) {
                    drawAds = new CopyOnWriteArrayList<>();
                    drawCache.put(slot.getSlotId(), drawAds);
                }
                drawAds.add(drawAd);
            }

            @Override
            public void onNoFill(int code, String message) {
                // Recurses on the same shortened list, so each no-fill moves one layer down.
                loadDrawLayer(slot, layers);
            }
        });
    }
}
