/*
 * Holds one barrier party for a slot after an ad was cached, on a pool thread that awaitCache
 * starts when wfIsBf is false. It raises the owner's awaitCount and waits once on the owner's
 * CyclicBarrier. It then reads the slot's waterfall request count and, while the slot's cache is
 * short of it, keeps waiting through further rounds. Any failure, such as a broken barrier or an
 * interrupt, is printed and ends the task.
 */
package com.lannevel.union.sdk.rewardvideo;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

final class AwaitCacheRunnable implements Runnable {
    /**
     * Owner whose adSlot, barrier and awaitCount this task reads and changes.
     */
    final WaterfallRewardVideoAdBackup outer;

    AwaitCacheRunnable(WaterfallRewardVideoAdBackup outer) {
        this.outer = outer;
    }


    @Override
    public final void run() {
        try {
            outer.awaitCount++;
            BLogger.d("UAD_LOG", "await1瀑布流缓存成功等待ing " + " slotId:" + outer.adSlot.getSlotId() + "awaitCount=" + outer.awaitCount);
            outer.barrier.await();
                // cacheSize is both the cache target checked below and the number of extra rounds
                // the loop joins.
                int cacheSize = AdTool.getAdTool().getAdxManager().getWfReqCount(outer.adSlot.getSlotId());
                BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + String.valueOf(cacheSize));
            // True when rewardVideoCache or fullScreenCache holds fewer than cacheSize ads for the
            // slot. Example: cacheSize 3 with one cached ad gives 1 + 3 = 4 barrier waits in
            // total.
            boolean canContinue = (AdPrefetcher.rewardVideoCache.size() > 0
                    && AdPrefetcher.rewardVideoCache.containsKey(outer.adSlot.getSlotId())
                    && AdPrefetcher.rewardVideoCache.get(outer.adSlot.getSlotId()) != null
                    && AdPrefetcher.rewardVideoCache.get(outer.adSlot.getSlotId()).size() < cacheSize
            ) || (
                    AdPrefetcher.fullScreenCache.size() > 0
                            && AdPrefetcher.fullScreenCache.containsKey(outer.adSlot.getSlotId())
                            && AdPrefetcher.fullScreenCache.get(outer.adSlot.getSlotId()) != null
                            && AdPrefetcher.fullScreenCache.get(outer.adSlot.getSlotId()).size() < cacheSize
            );
            if (canContinue) {
                for (int i = 0; i < cacheSize; i++)
                {
                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + outer.adSlot.getSlotId());
                    // Each await blocks until the barrier's party count has arrived, so this
                    // thread keeps its place in cacheSize later rounds.
                    outer.barrier.await();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
