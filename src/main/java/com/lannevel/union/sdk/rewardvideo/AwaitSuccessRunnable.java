/*
 * Holds one barrier party for a slot after a load success, on a pool thread that awaitCache starts
 * when wfIsBf is true, after it has raised successCounts. The target is the slot's waterfall
 * request count, doubled when rty_cn is positive. The task waits one round unless the target is
 * already passed. It then keeps waiting round after round, at most once per layer of the chosen
 * queue, and leaves as soon as successCounts reaches the target.
 */
package com.lannevel.union.sdk.rewardvideo;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;

import java.util.Vector;

final class AwaitSuccessRunnable implements Runnable {
    final WaterfallRewardVideoAdBackup outer;

    AwaitSuccessRunnable(WaterfallRewardVideoAdBackup outer) {
        this.outer = outer;
    }


    @Override
    public final void run() {
        try {
            outer.awaitCount++;
            BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing " + " slotId:" + outer.adSlot.getSlotId() + "successCount=" + String.valueOf(AdPrefetcher.successCounts.get(outer.adSlot.getSlotId())));
            int cacheSize = AdTool.getAdTool().getAdxManager().getWfReqCount(outer.adSlot.getSlotId());
            if(outer.adSlot.getRty_cn() > 0){
                // Example: a request count of 3 on a slot with retries gives a target of 6.
                cacheSize = cacheSize + cacheSize;
            }
            // Example: with target 6, six successes still wait one round and then return at the
            // next check, while seven successes return without waiting.
            if(AdPrefetcher.successCounts.get(outer.adSlot.getSlotId()) <= cacheSize){
                outer.barrier.await();
            }
            if(AdPrefetcher.successCounts.get(outer.adSlot.getSlotId()) >= cacheSize){
                return;
            }

            // The serial queue length is the default; retry, bidding and high slots replace it,
            // checked in that order.
            int length = AdPrefetcher.serialWaterfalls.get(outer.adSlot.getSlotId()).size();
            Vector<AdSetting.Data.As.Wf.So> waterfall = null;
            if (outer.adSlot.getRty_cn() > 0 ) {
                waterfall = AdPrefetcher.retryWaterfalls.get(outer.adSlot.getSlotId());
                length = waterfall.size();
            } else if(outer.adSlot.isBidding()){
                waterfall = AdPrefetcher.biddingWaterfalls.get(outer.adSlot.getSlotId());
                length = waterfall.size();
            } else if(outer.adSlot.isHigh()){
                waterfall = AdPrefetcher.highWaterfalls.get(outer.adSlot.getSlotId());
                length = waterfall.size();
            }
            BLogger.d("UAD_LOG", "等待length=" + String.valueOf(length));
            for (int i = 0; i < length; i++)
            {
                BLogger.d("UAD_LOG", "线程obj:" + outer.hashCode() + " 缓存成功等待第 " + i + "次");
                outer.barrier.await();
                if(AdPrefetcher.successCounts.get(outer.adSlot.getSlotId()) >= cacheSize){
                    BLogger.d("UAD_LOG", "并发结束");
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
