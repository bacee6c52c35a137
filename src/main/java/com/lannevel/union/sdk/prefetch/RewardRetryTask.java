/*
 * Retries the rewarded-video waterfall for one slot, up to maxRetry times. Each run first checks
 * that the slot has a waterfall list whose first entry has a unit id. It then checks that no retry
 * is marked running in AdPrefetcher.retryRunning and that AdPrefetcher.retryCounts for the slot is
 * below maxRetry. A passing run marks itself running, bumps the count, stores the waterfall list
 * in WfCacheStore and calls AdPrefetcher.loadRewardWaterfall with a rewarded and a full-screen
 * listener. The listeners put loaded ads into the shared per-slot caches; only the rewarded path
 * reports to onRewardRetryDone.
 */
package com.lannevel.union.sdk.prefetch;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.cache.DrawAdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RewardRetryTask implements Runnable {
    final AdPrefetcher prefetcher;
    /**
     * A run proceeds while the stored count is absent, null or below this value; an absent count
     * passes whatever maxRetry is.
     */
    final int maxRetry;
    final UnionAdSlot slot;
    /**
     * Key for retryRunning and retryCounts; the ad caches and onRewardRetryDone are keyed by
     * slot.getSlotId() instead.
     */
    final long slotId;

    RewardRetryTask(AdPrefetcher adPrefetcher, UnionAdSlot unionAdSlot, long slotId, int maxRetry) {
        this.prefetcher = adPrefetcher;
        this.slot = unionAdSlot;
        this.slotId = slotId;
        this.maxRetry = maxRetry;

    }

    public final void run() {

        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(this.slot.getSlotId());
        boolean isSupportWaterfall;

        // Waterfall support needs a non-empty list whose first entry has a non-empty unit id;
        // otherwise the run returns without touching the flag or the count.
        if (wfSoList == null
                || wfSoList.size() == 0
                || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isSupportWaterfall = false;
        } else {
            isSupportWaterfall = true;
        }

        String desc;
        if (!isSupportWaterfall) {
            return;
        } else if ((AdPrefetcher.retryRunning.containsKey(slotId)
                && AdPrefetcher.retryRunning.get(slotId) != null && AdPrefetcher.retryRunning.get(slotId))) {
            BLogger.d("UAD_WF_RETRY_LOG", "重试请求正在执行，return");
        } else if ((!AdPrefetcher.retryCounts.containsKey(slotId)
                || AdPrefetcher.retryCounts.get(slotId) == null
                || AdPrefetcher.retryCounts.get(slotId) < maxRetry)) {
            // Reached when the count is absent, null or below maxRetry. With maxRetry = 3, runs
            // pass at counts 0, 1 and 2 and stop at 3. The flag is set before loading so a
            // concurrent task for the same slotId returns at the check above, or here when both
            // passed that check: only the task that turned the flag on goes on. Every listener
            // below resets it to false.
            if (Boolean.TRUE.equals(AdPrefetcher.retryRunning.put(slotId, true))) {
                BLogger.d("UAD_WF_RETRY_LOG", "重试请求正在执行，return");
                return;
            }

            // The first pass stores 1 and later passes add one, so the count equals the number of
            // retries started, including ones still loading.
            if (!AdPrefetcher.retryCounts.containsKey(slotId)) {
                AdPrefetcher.retryCounts.put(slotId, 1);
            } else {
                AdPrefetcher.retryCounts.put(slotId, AdPrefetcher.retryCounts.get(slotId) + 1);
            }

            // Copies the updated count onto the slot through setRty_cn before the load call.
            slot.setRty_cn(AdPrefetcher.retryCounts.get(slotId));
            // Stores the waterfall list for the slot before loading; the log line below reads
            // AdPrefetcher.wfListCache for the same slot.
            WfCacheStore.save(slot.getSlotId(), wfSoList);

            BLogger.d("UAD_WF_RETRY_LOG", "重试 slotId=" + slot.getSlotId() + " 重试次数=" + AdPrefetcher.retryCounts.get(slotId) + " wfList.size= " + AdPrefetcher.wfListCache.get(slot.getSlotId()).size());
            // The slot itself is passed, not a clone, so the count set on it above travels with
            // the request.
            AdPrefetcher.loadRewardWaterfall(prefetcher,
                    slot,
                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        public void onError(int code, String message) {
                            AdPrefetcher.retryRunning.put(slotId, false);
                            BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + slotId + " 第" + AdPrefetcher.retryCounts.get(slotId) + "次重试 缓存激励视频失败: " + message);
                            DrawAdInfo.clearSlot(slot);
                            // On failure -1 is passed where onLoad passes the loaded ad's wfSort.
                            AdPrefetcher.onRewardRetryDone(prefetcher, slot.getSlotId(), "-1");
                        }

                        public void onLoad(UnionRewardVideoAd rewardVideoAd) {
                            try {
                                AdPrefetcher.retryRunning.put(slotId, false);
                                DrawAdInfo.clearSlot(slot);
                                BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 重试 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + rewardVideoAd.getCpm() + " wfSort=" + rewardVideoAd.getWfSort() + " unitId=" + rewardVideoAd.getAdInfo().unitId);

                                // The first ad for a slot gets a fresh one-element list; later ads
                                // are appended and the list re-sorted with ComparatorSort.
                                if (AdPrefetcher.rewardVideoCache.containsKey(slot.getSlotId())) {
                                    AdPrefetcher.rewardVideoCache.get(slot.getSlotId()).add(rewardVideoAd);
                                    Collections.sort(AdPrefetcher.rewardVideoCache.get(slot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> list = new ArrayList<>();
                                    list.add(rewardVideoAd);
                                    AdPrefetcher.rewardVideoCache.put(slot.getSlotId(), list);
                                }

                                BLogger.d("UAD_WF_RETRY_LOG", "第" + AdPrefetcher.retryCounts.get(slotId) + "次重试成功 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + AdPrefetcher.rewardVideoCache.get(slot.getSlotId()).size());

                                AdPrefetcher.onRewardRetryDone(prefetcher, slot.getSlotId(), rewardVideoAd.getWfSort());
                            } catch (Exception e) {
                                BLogger.e("UAD_WF_RETRY_LOG", "第" + AdPrefetcher.retryCounts.get(slotId) + "次重试 激励视频缓存异常: " + e.getMessage());
                            }
                        }
                    },
                    new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        // Neither full-screen outcome calls onRewardRetryDone; this path only
                        // resets the flag, clears DrawAdInfo and, on load, caches the ad.
                        public void onError(int code, String message) {
                            AdPrefetcher.retryRunning.put(slotId, false);
                            BLogger.e("UAD_WF_RETRY_LOG", "第" + AdPrefetcher.retryCounts.get(slotId) + "次重试 缓存全屏视频失败: " + message);
                            DrawAdInfo.clearSlot(slot);
                        }

                        public void onLoad(UnionFullScreenVideoAd fullScreenVideoAd) {
                            try {
                                AdPrefetcher.retryRunning.put(slotId, false);
                                DrawAdInfo.clearSlot(slot);
                                BLogger.e("UAD_WF_RETRY_LOG", "第" + AdPrefetcher.retryCounts.get(slotId) + "次重试 缓存全屏视频成功 cpm=" + fullScreenVideoAd.getCpm());

                                // Same append-or-create rule as the rewarded cache, but ordered by
                                // FullComparatorSort.
                                if (AdPrefetcher.fullScreenCache.containsKey(slot.getSlotId())) {
                                    AdPrefetcher.fullScreenCache.get(slot.getSlotId()).add(fullScreenVideoAd);
                                    Collections.sort(AdPrefetcher.fullScreenCache.get(slot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> list = new ArrayList<>();
                                    list.add(fullScreenVideoAd);
                                    AdPrefetcher.fullScreenCache.put(slot.getSlotId(), list);
                                }

                                BLogger.d("UAD_WF_RETRY_LOG", "第" + AdPrefetcher.retryCounts.get(slotId) + "次重试 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + AdPrefetcher.fullScreenCache.get(slot.getSlotId()).size());

                                BLogger.d("UAD_WF_RETRY_LOG", "第" + AdPrefetcher.retryCounts.get(slotId) + "次重试 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("UAD_WF_RETRY_LOG", "第" + AdPrefetcher.retryCounts.get(slotId) + "次重试 全屏视频缓存异常: " + e.getMessage());
                            }
                        }
                    });

        } else {
            // Nothing is loaded here and neither the flag nor the count changes, so each later run
            // for the slot also ends here while the count stays the same.
            desc = "重试请求次数超过" + maxRetry + ", return";
            BLogger.d("UAD_WF_RETRY_LOG", desc);
        }
    }
}
