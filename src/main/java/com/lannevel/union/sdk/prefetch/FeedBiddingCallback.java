/*
 * Receives the result of one feed bidding request and merges the returned ads into the shared
 * per-slot feed cache in AdPrefetcher, sorted with ComparatorSort; failures to load or to merge
 * are only logged.
 */
package com.lannevel.union.sdk.prefetch;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class FeedBiddingCallback implements UnionFeedAd.UnionFeedAdListener {
    final FeedBiddingTask outer;
    /**
     * The cloned slot from FeedBiddingTask; its slot id picks the cache entry.
     */
    final UnionAdSlot slot;

    FeedBiddingCallback(FeedBiddingTask feedBiddingTask, UnionAdSlot unionAdSlot) {
        this.outer = feedBiddingTask;
        this.slot = unionAdSlot;
    }

    public final void onError(int errorCode, String errorMsg) {
        // Nothing is cached or retried on error, and the slot's existing feed list is left as it
        // was.
        String desc = "预加载缓存feed bid失败："+ errorCode +" :" + errorMsg;
        BLogger.d("UAD_FEED_LOG", desc);
    }

    public final void onLoad(List<UnionFeedAd> list) {
        try {
            // Appends to the existing list or stores the received list itself, then sorts either
            // way. An exception here, such as from a null list, is logged.
            if (AdPrefetcher.feedCache.get(this.slot.getSlotId()) != null) {
                AdPrefetcher.feedCache.get(this.slot.getSlotId()).addAll(list);
            } else {
                AdPrefetcher.feedCache.put(this.slot.getSlotId(), list);
            }
            // Sorts in place, so when the received list was stored as the slot's entry, that same
            // list object is reordered.
            Collections.sort(AdPrefetcher.feedCache.get(this.slot.getSlotId()), new ComparatorSort());
            String desc = "预加载feed bidding缓存成功，队列大小：" + AdPrefetcher.feedCache.get(this.slot.getSlotId()).size();
            BLogger.d("UAD_FEED_LOG", desc);
        } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "预加载feed bidding缓存异常: " + e);
        }
    }
}
