/*
 * Receives the result of one bidding interstitial request and merges the returned ads into the
 * shared per-slot bidding cache in AdPrefetcher, kept in ComparatorSort order. Errors are only
 * logged.
 */
package com.lannevel.union.sdk.prefetch;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class BiddingInteractionCallback implements UnionInteractionAd.UnionInteractionAdListener {
    final BiddingInteractionTask outer;
    final UnionAdSlot slot;

    BiddingInteractionCallback(BiddingInteractionTask biddingInteractionTask, UnionAdSlot unionAdSlot) {
        this.outer = biddingInteractionTask;
        this.slot = unionAdSlot;
    }

    public final void onError(int errorCode, String errorMsg) {
        BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + errorCode + " : " + errorMsg);
    }

    public final void onLoad(List<UnionInteractionAd> interactionAdList) {
        // Appends to an existing list for the slot, or stores the received list itself as the
        // slot's entry; the sort below then reorders that entry in place, so later adds and sorts
        // act on the list object the loader passed in.
        if (AdPrefetcher.biddingInteractionCache.get(this.slot.getSlotId()) != null) {
            AdPrefetcher.biddingInteractionCache.get(this.slot.getSlotId()).addAll(interactionAdList);
        } else {
            AdPrefetcher.biddingInteractionCache.put(this.slot.getSlotId(), interactionAdList);
        }

        // 对缓存广告重新排序
        Collections.sort(AdPrefetcher.biddingInteractionCache.get(this.slot.getSlotId()), new ComparatorSort());

        BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + AdPrefetcher.biddingInteractionCache.get(this.slot.getSlotId()).size());
    }
}
