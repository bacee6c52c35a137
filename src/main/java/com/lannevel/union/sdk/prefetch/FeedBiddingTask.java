/*
 * Runs one feed bidding request for the bidder entry at index in bsoList: it clones the slot, sets
 * the entry's unit id and valid time on the copy and hands the copy with a FeedBiddingCallback to
 * AdPrefetcher.loadFeedBidding.
 */
package com.lannevel.union.sdk.prefetch;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;

final class FeedBiddingTask implements Runnable {
    final AdPrefetcher prefetcher;
    final List<AdSetting.Data.As.Wf.Bso> bsoList;
    final int index;
    final UnionAdSlot slot;

    FeedBiddingTask(AdPrefetcher adPrefetcher, UnionAdSlot unionAdSlot, List<AdSetting.Data.As.Wf.Bso> bsoList, int index) {
        this.prefetcher = adPrefetcher;
        this.slot = unionAdSlot;
        this.bsoList = bsoList;
        this.index = index;
    }

    public final void run() {
        UnionAdSlot slotCopy;
        try {
            slotCopy = this.slot.clone();
            FeedBiddingCallback biddingCallback = new FeedBiddingCallback(this, slotCopy);
            slotCopy.setWf_switch("2");

            String key = this.bsoList.get(this.index).getId();
            slotCopy.setValid_time(this.bsoList.get(this.index).getVt());
            slotCopy.setUnitId(this.bsoList.get(this.index).getSi());
            // Stamps the request start on the copy just before the load call, in milliseconds
            // since the epoch.
            slotCopy.setStartFetchTime(System.currentTimeMillis());

            AdPrefetcher.loadFeedBidding(slotCopy, key, biddingCallback, null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "feed bidding请求异常: " + e);
        }
    }
}
