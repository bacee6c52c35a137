/*
 * Runs one bidding interstitial request for the bidder entry at index in bsoList. It clones the
 * slot, fills the copy with that entry's unit id and valid time, and passes the copy with a
 * BiddingInteractionCallback to AdPrefetcher.loadInteractionBidding, which later delivers the ads
 * to that callback.
 */
package com.lannevel.union.sdk.prefetch;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.cache.DrawAdInfo;

import java.util.List;

final class BiddingInteractionTask implements Runnable {
    final AdPrefetcher prefetcher;
    final List<AdSetting.Data.As.Wf.Bso> bsoList;
    final int index;
    final UnionAdSlot slot;

    BiddingInteractionTask(AdPrefetcher adPrefetcher, UnionAdSlot unionAdSlot, List<AdSetting.Data.As.Wf.Bso> bsoList, int index) {
        this.prefetcher = adPrefetcher;
        this.slot = unionAdSlot;
        this.bsoList = bsoList;
        this.index = index;
    }

    public final void run() {
        UnionAdSlot slotCopy;
        try {
            // Works on a clone so the unit id, valid time and switch written below stay off
            // this.slot.
            slotCopy = this.slot.clone();
            BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:unitId=" + this.bsoList.get(this.index).getSi());
            BiddingInteractionCallback biddingCallback = new BiddingInteractionCallback(this, slotCopy);
            slotCopy.setWf_switch("2");

            String key = this.bsoList.get(this.index).getId();
            String realSlotId =this.bsoList.get(this.index).getSi();
            slotCopy.setValid_time(this.bsoList.get(this.index).getVt());
            slotCopy.setUnitId(realSlotId);
            List<UnionInteractionAd> list = AdPrefetcher.interactionCache.get(slotCopy.getSlotId());
            // Clears the DrawAdInfo entry for this bidder's id only when the waterfall
            // interstitial cache already holds ads for the slot.
            if (list != null && list.size() > 0) {
                DrawAdInfo.clearSlotById(slotCopy, key);
            }

            AdPrefetcher.loadInteractionBidding(slotCopy,key,biddingCallback,null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "bidding插屏竞价请求异常: " + e);
        }
    }
}
