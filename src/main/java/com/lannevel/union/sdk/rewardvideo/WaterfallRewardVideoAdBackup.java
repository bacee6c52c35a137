/*
 * Loads a reward video ad for one slot, layer by layer, from waterfall queues held in
 * AdPrefetcher. loadWaterfall selects one per-slot queue (retry, bidding, high, otherAd or
 * serial). On a pool thread it waits on the CyclicBarrier, takes the head layer under the static
 * lock, copies that layer's settings onto adSlot and passes adSlot to the loader matching the
 * layer's channel id. Each loader receives this instance as its SplashWaterfallCallback, and
 * reloadWaterfall runs the same path again, which reaches the next layer because every run removes
 * the head. awaitCache adds one barrier party through AwaitSuccessRunnable or AwaitCacheRunnable.
 */
package com.lannevel.union.sdk.rewardvideo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.AdxRewardVideoLoader;
import com.lannevel.union.sdk.loader.GdtRewardVideoLoader;
import com.lannevel.union.sdk.loader.HwRewardVideoLoader;
import com.lannevel.union.sdk.loader.KsRewardVideoLoader;
import com.lannevel.union.sdk.loader.OpRewardVideoLoader;
import com.lannevel.union.sdk.loader.PddRewardVideoLoader;
import com.lannevel.union.sdk.loader.PendingInstallStore;
import com.lannevel.union.sdk.loader.SspRewardVideoLoader;
import com.lannevel.union.sdk.loader.VvRewardVideoLoader;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;

public final class WaterfallRewardVideoAdBackup implements SplashWaterfallCallback {

    /**
     * Shared and mutable: each layer taken overwrites its sort, cpm, placement, unit and app ids,
     * so a loader sees the settings of the most recent layer.
     */
    UnionAdSlot adSlot;
    /**
     * This class calls onError on it directly only when the queue empties between the check and
     * the take; for everything else the listener is handed to the loaders.
     */
    UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Passed unchanged to every loader call.
     */
    boolean cacheFlag;
    /**
     * May be null, in which case tasks start without waiting and awaitCache submits nothing.
     */
    CyclicBarrier barrier;
    Handler mainHandler;
    static final Object lock = new Object();
    /**
     * Raised by each waiting task here and in the two await runnables; in this code it is only
     * read for log lines.
     */
    int awaitCount;
    /**
     * Raised once for each layer taken, whichever queue it came from.
     */
    private int requestCount = 0;

    public WaterfallRewardVideoAdBackup(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean cacheFlag, CyclicBarrier barrier) {
        try {
            this.cacheFlag = cacheFlag;
            this.listener = listener;
            // Bound to the main looper, whatever thread constructs this object.
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.adSlot = slot;
            // Every field is assigned before this log line, so a null slot throws here, is
            // swallowed, and still leaves the other fields set.
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode()  + "size=" +  slot.getReq_count());
        } catch (Exception e) {
        }
    }

    /**
     * Returns without any callback when adSlot or listener is null, or when the selected queue is
     * absent or empty. Otherwise exactly one layer is consumed, asynchronously, or onError is
     * called when other parties emptied the queue first.
     */
    @Override
    public final void loadWaterfall(final String type) {
        if (adSlot != null && listener != null) {
                // The order of checks picks the queue: a positive rty_cn selects retry unless
                // isOtherAD is set, bidding wins over high, high wins over otherAd, and serial is
                // the fallback. isCacheEmpty and the task below repeat this order, so any change
                // must be made in all three places.
                if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) { // 有重试且不是其他广告
                    if(AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()) == null || AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).size() == 0){
                        return;
                    }
                }else if (adSlot.isBidding()){
                    if(AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()) == null || AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).size() == 0){
                        return;
                    }
                }else if (adSlot.isHigh()){
                    if(AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()) == null || AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).size() == 0){
                        return;
                    }
                }else if (adSlot.isOtherAD()){
                    if(AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()) == null || AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).size() == 0){
                        return;
                    }
                }else {
                    if(AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()) == null || AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).size() == 0){
                        return;
                    }
                }
            // The early returns above run on the caller's thread; layer selection and loading run
            // on pool 0.
            ExecutorServiceFactory.getThreadPool(0).submit(new Runnable() {
                @Override
                public final void run() {
                    if (barrier != null) {
                        try {
                            BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                            awaitCount++;
                            BLogger.e("UAD_LOG","awaitCount=" + awaitCount);
                            // Blocks until the barrier's party count has arrived, so parallel
                            // tasks take their layers together; if the wait fails, the exception
                            // is printed and the task still goes on to take a layer.
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String id = null;
                    String unitId = null;
                    String placementId = null;
                    // The head read and remove(0) stay under one lock so two tasks cannot take
                    // the same entry. The lock is shared by all instances, since the parties of
                    // one slot consume the same queue.
                    synchronized (lock) {
                        // Another party may have taken the last entry since loadWaterfall checked
                        // the queue; the listener then hears that no layer is left.
                        if (isCacheEmpty()) {
                            // Posted to the main looper so onError runs on the main thread, with
                            // code -1.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(-1, "no waterfall layer left for slot " + adSlot.getSlotId());
                                }
                            });
                            // Leaves the queue untouched and calls no loader; returning also
                            // releases lock.
                            return;
                        }
                        // Each branch below reads the head entry of its queue; the branches differ
                        // only in the queue and the log tag.
                        Vector<AdSetting.Data.As.Wf.So> waterfall;
                        if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                            // id selects the loader, si becomes the unit id and pi the placement
                            // id.
                            id = AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getId();
                            unitId = AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getSi();
                            placementId = AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).size());
                            requestCount++;
                            BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id
                                    + " unitId:" + unitId + " sort:"
                                    + AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getPos()
                                    + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                            // Every layer asks for a single ad.
                            adSlot.setAdCount(1);
                            // pos is joined to an empty string because wf_sort is held as text;
                            // for example, pos 2 becomes "2".
                            adSlot.setWf_sort(AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getPos() + "");

                            // Set to "1" for every layer, whatever queue it came from.
                            adSlot.setWf_switch("1");
                            // The layer's vt and cpm replace the slot's values for this request.
                            adSlot.setValid_time(AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            // The rpm is copied only for adx or ctest layers whose value is
                            // non-empty and not "0". Otherwise setRpm is not called and adSlot
                            // keeps whatever rpm it already holds; for example, an adx layer with
                            // rpm "0" leaves the previous layer's value in place.
                            if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id))
                                    && !"0".equals(AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getRpm())){
                                adSlot.setRpm(AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).get(0).getRpm());
                            }

                            // Keeps the queue reference so that the single remove(0) after the
                            // branches applies to whichever queue was read.
                            waterfall = AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId());
                        } else if(adSlot.isBidding()){
                            id = AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getId();
                            unitId = AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getSi();
                            placementId = AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).size());
                            requestCount++;
                            BLogger.d("UAD_FOUR", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id
                                    + " unitId:" + unitId + " sort:"
                                    + AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getPos()
                                    + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getPos() + "");

                            adSlot.setWf_switch("1");
                            adSlot.setValid_time(AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id))
                                    && !"0".equals(AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getRpm())){
                                adSlot.setRpm(AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).get(0).getRpm());
                            }

                            waterfall = AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId());
                        } else if(adSlot.isHigh()){

                            id = AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getId();
                            unitId = AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getSi();
                            placementId = AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).size());
                            requestCount++;
                            BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id
                                    + " unitId:" + unitId + " sort:"
                                    + AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getPos()
                                    + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getPos() + "");

                            adSlot.setWf_switch("1");
                            adSlot.setValid_time(AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id))
                                    && !"0".equals(AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getRpm())){
                                adSlot.setRpm(AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).get(0).getRpm());
                            }

                            waterfall = AdPrefetcher.highWaterfalls.get(adSlot.getSlotId());
                        }else if (adSlot.isOtherAD()){
                            id = AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getId();
                            unitId = AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getSi();
                            placementId = AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getPi();
                            // Here rty_cn only changes the log prefix; an otherAd slot with
                            // retries still reads otherAdWaterfalls, because the first branch
                            // excludes isOtherAD.
                            BLogger.d("UAD_THIRD", ((adSlot.getRty_cn() > 0) ? "重试 " : "")  + "06场景瀑布流请求列表长度： " + AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).size());
                            requestCount++;
                            BLogger.d("UAD_THIRD", Thread.currentThread().getName() + " 06场景瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id
                                    + " unitId:" + unitId + " sort:"
                                    + AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getPos()
                                    + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getPos() + "");

                            adSlot.setWf_switch("1");
                            adSlot.setValid_time(AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id))
                                    && !"0".equals(AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getRpm())){
                                adSlot.setRpm(AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).get(0).getRpm());
                            }
                            waterfall = AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId());
                        }else {

                            id = AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getId();
                            unitId = AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getSi();
                            placementId = AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getPi();
                            BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).size());
                            requestCount++;
                            BLogger.d("UAD_WF_LOG", Thread.currentThread().getName() + " 瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id
                                    + " unitId:" + unitId + " sort:"
                                    + AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getPos()
                                    + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                            adSlot.setAdCount(1);
                            adSlot.setWf_sort(AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getPos() + "");

                            adSlot.setWf_switch("1");
                            adSlot.setValid_time(AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getVt());
                            adSlot.setCpm(AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getCpm());
                            adSlot.setPlacementId(placementId);
                            if (("adx".equalsIgnoreCase(id) || "ctest".equalsIgnoreCase(id))
                                    && !"0".equals(AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getRpm())){
                                adSlot.setRpm(AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).get(0).getRpm());
                            }
                            waterfall = AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId());
                        }
                        // Removing the head inside the lock means the next loadWaterfall or
                        // reloadWaterfall on this slot sees the following layer; a queue of three
                        // layers serves three runs, after which isCacheEmpty reports empty.
                        waterfall.remove(0);
                    }

                    // Null only when the constructor's try stopped before assigning it; the
                    // loaders below do not receive it.
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }

                    // unitId comes from the layer's si value read under the lock above.
                    adSlot.setUnitId(unitId);
                    // Dispatch uses exact, case-sensitive matches, while the rpm check above
                    // ignores case. For example, id "ADX" has its rpm copied but matches no
                    // branch, so it is loaded as tt.
                    if (!"tt".equals(id)) {
                        if ("gdt".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            // Each loader receives this instance as its callback, together with
                            // type and cacheFlag; the task ends after one loader call.
                            GdtRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        if ("ssp".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            SspRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        if ("pdd".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                            PddRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        if ("ks".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            KsRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        if ("vv".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                            VvRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        if ("op".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                            OpRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        if ("hw".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                            HwRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        if ("pdd".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                            PddRewardVideoLoader.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);
                            return;
                        }
                        // adx and ctest share the adx app id. AdxRewardVideoLoader receives id
                        // itself, which is all that separates the two here, and does not receive
                        // type.
                        if ("adx".equals(id) || "ctest".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                            AdxRewardVideoLoader.load(adSlot,id,listener, WaterfallRewardVideoAdBackup.this, cacheFlag);
                            return;
                        }
                    }
                    // tt 及未识别的渠道都走 tt
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    PendingInstallStore.load(adSlot, listener, WaterfallRewardVideoAdBackup.this, type, cacheFlag);

                }

            });
        }
    }

    /**
     * The first argument is ignored; only type is passed on.
     */
    @Override
    public final void loadWaterfall(String unused, String type) {
        this.loadWaterfall(type);
    }

    /**
     * Does nothing; the list and the ad are discarded.
     */
    @Override
    public final void onWaterfallLoaded(List<String> list, UnionRewardVideoAd ad) {
    }


    /**
     * Returns true when adSlot or listener is null, or when the selected queue has no key for the
     * slot or no entries. The loading task calls it while holding lock, so its answer still holds
     * when remove(0) runs.
     */
    @Override
    public final boolean isCacheEmpty(){
        if (adSlot != null && listener != null) {
            if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                if(!AdPrefetcher.retryWaterfalls.containsKey(adSlot.getSlotId()) || AdPrefetcher.retryWaterfalls.get(adSlot.getSlotId()).size() == 0){
                    return true;
                }
            }else if (adSlot.isBidding()){
                if(!AdPrefetcher.biddingWaterfalls.containsKey(adSlot.getSlotId()) || AdPrefetcher.biddingWaterfalls.get(adSlot.getSlotId()).size() == 0){
                    return true;
                }
            }else if (adSlot.isHigh()){
                if(!AdPrefetcher.highWaterfalls.containsKey(adSlot.getSlotId()) || AdPrefetcher.highWaterfalls.get(adSlot.getSlotId()).size() == 0){
                    return true;
                }
            }else if (adSlot.isOtherAD()){
                if(!AdPrefetcher.otherAdWaterfalls.containsKey(adSlot.getSlotId()) || AdPrefetcher.otherAdWaterfalls.get(adSlot.getSlotId()).size() == 0){
                    return true;
                }
            }else {
                if(!AdPrefetcher.serialWaterfalls.containsKey(adSlot.getSlotId()) || AdPrefetcher.serialWaterfalls.get(adSlot.getSlotId()).size() == 0){
                    return true;
                }
            }
        }else {
            return true;
        }
        return false;
    }

    @Override
    public final void awaitCache() {
        // wfIsBf picks which runnable holds the barrier party: AwaitSuccessRunnable, which counts
        // successes, or AwaitCacheRunnable, which checks cache sizes.
        if(AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())){
            if (barrier != null) {
                // successCounts is raised before the runnable is submitted, so the runnable's
                // target check already includes this success; the count changes only when a
                // barrier exists.
                Integer cont = AdPrefetcher.successCounts.get(adSlot.getSlotId());
                AdPrefetcher.successCounts.put(adSlot.getSlotId(), cont + 1);
                // The runnable runs on pool 0, so awaitCache returns at once without blocking its
                // caller.
                ExecutorServiceFactory.getThreadPool(0).submit(new AwaitSuccessRunnable(this));
            }
        }else {
            if (barrier != null){
                // Unlike the branch above, no count is changed before this runnable is submitted;
                // it reads cache sizes from AdPrefetcher instead.
                ExecutorServiceFactory.getThreadPool(0).submit(new AwaitCacheRunnable(this));
            }
        }
    }

    /**
     * Same as loadWaterfall; because the previous run removed its layer, this call reaches the
     * next one, and it does nothing once the selected queue is empty.
     */
    @Override
    public final void reloadWaterfall(String type) {
        this.loadWaterfall(type);
    }
}
