/*
 * Checks that preloading interaction bidding for slot 301 caches an ad that carries the bidding
 * source's unit id and valid time (b1, 900) from the setting, while the slot passed in keeps its
 * own u0, 1 and 5.
 */
package com.lannevel.union.sdk.prefetch;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.TestHost;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.DrawAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BiddingInteractionTaskTest {
    @Test
    public void loadsThroughACloneLeavingTheSlotUntouched() throws Exception {
        TestHost.init("{\"slots\":[{\"slotId\":301,\"bso\":[{\"id\":\"gdt\",\"si\":\"b1\",\"vt\":900}]}]}");
        AdServer.stock("gdt", "b1", TestHost.ad("interaction", "bid"));
        UnionAdSlot slot = new UnionAdSlot(301);
        slot.setUnitId("u0");
        slot.setWf_switch("1");
        slot.setValid_time(5);
        AdPrefetcher.getInstance().preloadInteractionBidding(slot);
        // The load finishes asynchronously, so the test waits for it. The cache is keyed by a Long
        // slot id, so the lookup must use 301L; an Integer 301 would never equal it.
        TestHost.await(() -> AdPrefetcher.biddingInteractionCache.containsKey(301L));
        DrawAdInfo info = AdPrefetcher.biddingInteractionCache.get(301L).get(0).getAdInfo();
        assertEquals("b1 900", info.unitId + " " + info.validTime);
        // Reading the slot after the load shows that the setting's values were not written into
        // it.
        assertEquals("u0 1 5", slot.getUnitId() + " " + slot.getWf_switch() + " " + slot.getValid_time());
    }
}
