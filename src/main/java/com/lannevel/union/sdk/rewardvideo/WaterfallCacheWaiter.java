package com.lannevel.union.sdk.rewardvideo;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

/**
 * Holds a pool thread on the owner's barrier so the other parties can trip it. It waits extra
 * rounds when the slot's reward or full-screen cache is shorter than the request count.
 */
final class WaterfallCacheWaiter implements Runnable {
    final WaterfallFullScreenVideoAd owner;

    WaterfallCacheWaiter(WaterfallFullScreenVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.awaitCount++;
            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing  slotId:" + owner.adSlot.getSlotId() + "awaitCount="+owner.awaitCount);
            this.owner.barrier.await();

            // With a count of 3, a cached queue of 2 entries makes isReady false, so the thread
            // waits three more barrier rounds.
            int count = AdTool.getAdTool().getAdxManager().getWfReqCount(owner.adSlot.getSlotId());

            BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + count);
            // Ready unless a present queue holds fewer entries than the request count
            boolean isReady = (AdPrefetcher.rewardVideoCache.size() <= 0
                    || !AdPrefetcher.rewardVideoCache.containsKey(owner.adSlot.getSlotId())
                    || AdPrefetcher.rewardVideoCache.get(owner.adSlot.getSlotId()) == null
                    || AdPrefetcher.rewardVideoCache.get(owner.adSlot.getSlotId()).size()
                    >= count)
                    && (AdPrefetcher.fullScreenCache.size() <= 0
                    || !AdPrefetcher.fullScreenCache.containsKey(owner.adSlot.getSlotId())
                    || AdPrefetcher.fullScreenCache.get(owner.adSlot.getSlotId()) == null
                    || AdPrefetcher.fullScreenCache.get(owner.adSlot.getSlotId()).size() >= count);

            if (!isReady) {
                // The number of rounds is fixed at count, and readiness is not rechecked between
                // them.
                for(int i=0;i<count;i++) {
                    BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i +" slotId:" + owner.adSlot.getSlotId());
                    this.owner.barrier.await();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
