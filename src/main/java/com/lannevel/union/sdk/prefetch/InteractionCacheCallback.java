/*
 * Listens for one interstitial waterfall retry load for a slot. Each outcome clears the
 * retry-running flag and the slot's DrawAdInfo entry. An error then reports -1 to
 * AdPrefetcher.onInteractionRetryDone. A non-null list is merged into the shared per-slot
 * interstitial cache and reported with the first returned ad's wfSort.
 */
package com.lannevel.union.sdk.prefetch;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.cache.DrawAdInfo;

import java.util.Collections;
import java.util.List;

final class InteractionCacheCallback implements UnionInteractionAd.UnionInteractionAdListener {
    final AdPrefetcher prefetcher;
    final UnionAdSlot slot;
    final long slotId;

    InteractionCacheCallback(AdPrefetcher adPrefetcher, UnionAdSlot unionAdSlot, long slotId) {
        this.prefetcher = adPrefetcher;
        this.slot = unionAdSlot;
        this.slotId = slotId;
    }

    public final void onError(int errorCode, String errorMsg) {
        String desc;
        // Cleared first, so checks of retryRunning for this slot no longer see a run in progress.
        AdPrefetcher.retryRunning.put(slot.getSlotId(), false);
        desc = "第" + AdPrefetcher.retryCounts.get(slot.getSlotId()) + "次重试缓存插屏广告失败 " + errorCode + " : " + errorMsg;
        BLogger.e("UAD_CP_LOG", desc);

        DrawAdInfo.clearSlot(this.slot);

        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        AdPrefetcher.onInteractionRetryDone(prefetcher, this.slot.getSlotId(), "-1");
    }

    public final void onLoad(List<UnionInteractionAd> interactionAdList) {
        String desc;
        AdPrefetcher.retryRunning.put(slotId, false);
        DrawAdInfo.clearSlot(this.slot);
        desc = "插屏重试缓存插屏广告成功unitId:" + slot.getUnitId() +
                " cpm:" + slot.getCpm() +
                " wfSort:" + slot.getWf_sort();
        BLogger.d("UAD_CP_LOG", desc);

        // A null list returns after the flag and DrawAdInfo were reset, so onInteractionRetryDone
        // is not called for it.
        if (interactionAdList == null) {
            return;
        }

        // With an existing list the new ads are added and the whole list re-sorted; otherwise the
        // received list becomes the slot's entry unsorted, in the order it arrived.
        if (AdPrefetcher.interactionCache.get(slot.getSlotId()) != null) {
            for (int i = 0; i < interactionAdList.size(); i++) {
                AdPrefetcher.interactionCache.get(slot.getSlotId()).add(interactionAdList.get(i));
            }

            Collections.sort(AdPrefetcher.interactionCache.get(slot.getSlotId()), new ComparatorSort());

            desc = "插屏重试重试缓存瀑布流插屏广告成功 size = " + AdPrefetcher.interactionCache.get(slot.getSlotId()).size();
            BLogger.d("UAD_CP_LOG", desc);
        } else {
            AdPrefetcher.interactionCache.put(slot.getSlotId(), interactionAdList);
        }

        BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
        AdPrefetcher.onInteractionRetryDone(prefetcher, this.slot.getSlotId(), interactionAdList.get(0).getWfSort());
    }
}
