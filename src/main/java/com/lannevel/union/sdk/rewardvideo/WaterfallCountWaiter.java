/*
 * Holds a pool thread on the owner's barrier until the slot's shared success count reaches the
 * waterfall request count. WaterfallFullScreenVideoAd submits it from waitForCache after adding
 * one to that count, and it reads and bumps the owner's package-private fields.
 */
package com.lannevel.union.sdk.rewardvideo;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

final class WaterfallCountWaiter implements Runnable {
    final WaterfallFullScreenVideoAd owner;

    WaterfallCountWaiter(WaterfallFullScreenVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.awaitCount++;
            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing  slotId:" + owner.adSlot.getSlotId() + "successCount=" + AdPrefetcher.successCounts.get(owner.adSlot.getSlotId()));
            int count = AdTool.getAdTool().getAdxManager().getWfReqCount(owner.adSlot.getSlotId());
            // Retry slots run the waterfall twice
            if (owner.adSlot.getRty_cn() > 0) {
                count = count + count;
            }
            // A count at or below the target waits one round. For 3 requests on a retry slot the
            // target is 6: a count of 6 waits once and then returns, and a count of 7 returns
            // without waiting.
            if (AdPrefetcher.successCounts.get(owner.adSlot.getSlotId()) <= count) {
                this.owner.barrier.await();
            }
            if (AdPrefetcher.successCounts.get(owner.adSlot.getSlotId()) >= count) {
                return;
            }
            // Extra rounds equal the size of the queue the slot's mode draws from, chosen retry,
            // then bidding, then serial, as in the owner. The loop stops early once the target is
            // met.
            int length = AdPrefetcher.serialQueues.get(owner.adSlot.getSlotId()).size();

            if (owner.adSlot.getRty_cn() > 0) {
                length = AdPrefetcher.retryQueues.get(owner.adSlot.getSlotId()).size();
            } else if (owner.adSlot.isBidding()) {
                length = AdPrefetcher.biddingQueues.get(owner.adSlot.getSlotId()).size();
            }
            BLogger.d("UAD_LOG", "等待length=" + length);
            for (int i = 0; i < length; i++) {
                BLogger.d("UAD_LOG", "线程obj:" + owner.hashCode() + " 缓存成功等待第 " + i + "次");
                this.owner.barrier.await();
                if (AdPrefetcher.successCounts.get(owner.adSlot.getSlotId()) >= count) {
                    BLogger.d("UAD_LOG", "并发结束");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
