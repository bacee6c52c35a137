/*
 * Tests the prefetcher's caches against the fake ad server. It covers waterfall preloads for
 * reward and full-screen video, bidding preloads for interaction and feed, the reward and
 * interaction retry loops, and the next load after a draw ad is shown. setUp configures one slot
 * for each case. Each test stocks only the units that should fill, starts a load, waits for a
 * cache or a request count, then settles so that late extra work shows up in the assertions.
 */
package com.lannevel.union.sdk.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lannevel.union.sdk.TestHost;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdPrefetcherTest {
    // Three layers, the ks one never stocked: the two parties end with the gdt (30) and tt (40) ads.
    private static final String THREE_LAYERS = "reqCount:2,wf:[{id:gdt,si:w1,pos:1,cpm:30},{id:ks,si:w2,pos:2,cpm:50},{id:tt,si:w3,pos:3,cpm:40}]";
    private final AdPrefetcher prefetcher = AdPrefetcher.getInstance();

    @Before
    public void setUp() throws Exception {
        // Slots 11 to 14 share the three layers, with 13 and 14 setting bf. 21 is a bidding slot
        // whose ssp unit is never stocked. 31 and 32 each have one gdt layer, 41 names a tt and a
        // gdt unit, and 51 is a two-layer draw waterfall.
        TestHost.init("{slots:[{slotId:11," + THREE_LAYERS + "},{slotId:12," + THREE_LAYERS + "},{slotId:13,bf:true," + THREE_LAYERS + "},{slotId:14,bf:true," + THREE_LAYERS + "},"
                + "{slotId:21,bso:[{id:gdt,si:b1},{id:ssp,si:b2},{id:tt,si:b3}]},"
                + "{slotId:31,wf:[{id:gdt,si:r1,pos:1}]},{slotId:32,wf:[{id:gdt,si:r2,pos:1}]},"
                + "{slotId:41,units:{tt:{unitId:i1},gdt:{unitId:i2}}},"
                + "{slotId:51,wf:[{id:gdt,si:d1,pos:1},{id:ks,si:d2,pos:2}]}]}");
    }

    private static void stockThreeLayers(String kind) {
        AdServer.stock("gdt", "w1", TestHost.ad(kind, "g"));
        AdServer.stock("tt", "w3", TestHost.ad(kind, "t"));
    }

    private static List<String> map(List<? extends UnionAd> ads, Function<UnionAd, String> f) {
        return ads.stream().map(f).collect(Collectors.toList());
    }

    /**
     * The list equality after settle also fails if a third ad arrives late.
     */
    private static void awaitTwoBestFirst(Map<Long, ? extends List<? extends UnionAd>> cache, long id) throws Exception {
        TestHost.await(() -> cache.containsKey(id) && cache.get(id).size() == 2);
        TestHost.settle();
        assertEquals(List.of("40", "30"), map(cache.get(id), UnionAd::getCpm));
    }

    /**
     * Server requests read as network, kind, unit and app id, e.g. "gdt draw d1 app-gdt", so
     * "reward r1" counts the reward requests for unit r1.
     */
    private static long requests(String part) {
        return AdServer.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void rewardPreloadKeepsTwoAdsBestCpmFirst() throws Exception {
        stockThreeLayers("reward");
        prefetcher.preloadRewardVideo(new UnionAdSlot(11));
        awaitTwoBestFirst(AdPrefetcher.rewardVideoCache, 11);
    }

    @Test
    public void fullScreenPreloadKeepsTwoAdsBestCpmFirst() throws Exception {
        stockThreeLayers("fullscreen");
        prefetcher.preloadFullScreenVideo(new UnionAdSlot(12));
        awaitTwoBestFirst(AdPrefetcher.fullScreenCache, 12);
    }

    @Test
    public void bfPreloadsCountEachLoadedAd() throws Exception {
        stockThreeLayers("reward");
        stockThreeLayers("fullscreen");
        prefetcher.preloadRewardVideo(new UnionAdSlot(13));
        prefetcher.preloadFullScreenVideo(new UnionAdSlot(14));
        awaitTwoBestFirst(AdPrefetcher.rewardVideoCache, 13);
        awaitTwoBestFirst(AdPrefetcher.fullScreenCache, 14);
        // With bf set, each of the two loaded ads adds one to the slot's success count.
        assertEquals(2, (int) AdPrefetcher.successCounts.get(13L));
        assertEquals(2, (int) AdPrefetcher.successCounts.get(14L));
    }

    @Test
    public void biddingFillsInteractionAndFeedCaches() throws Exception {
        for (String kind : new String[]{"interaction", "feed"}) {
            AdServer.stock("gdt", "b1", TestHost.ad(kind, "g"));
            AdServer.stock("tt", "b3", TestHost.ad(kind, "t"));
        }
        UnionAdSlot slot = new UnionAdSlot(21);
        prefetcher.preloadInteractionBidding(slot);
        prefetcher.preloadFeedBidding(slot);
        // Two ssp requests, one per kind, show that the unstocked bidder is also asked, though
        // only gdt and tt fill.
        TestHost.await(() -> requests("ssp") == 2 && AdPrefetcher.biddingInteractionCache.containsKey(21L)
                && AdPrefetcher.biddingInteractionCache.get(21L).size() == 2 && AdPrefetcher.feedCache.containsKey(21L)
                && AdPrefetcher.feedCache.get(21L).size() == 2);
        TestHost.settle();
        Function<UnionAd, String> source = a -> a.getAdInfo().source;
        // Sorted, since the bidders may answer in either order.
        assertEquals(List.of("gdt", "tt"), map(AdPrefetcher.biddingInteractionCache.get(21L), source).stream().sorted().collect(Collectors.toList()));
        assertEquals(List.of("gdt", "tt"), map(AdPrefetcher.feedCache.get(21L), source).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void rewardRetryLoadsOnTheSecondTry() throws Exception {
        UnionAdSlot slot = new UnionAdSlot(31);
        // maxRetry 1: the empty first try ends the retry; the next start's try loads.
        prefetcher.startRewardRetry(slot, 1);
        // The first run makes one request and leaves the cache empty.
        TestHost.await(() -> requests("reward r1") == 1);
        TestHost.settle();
        AdServer.stock("gdt", "r1", TestHost.ad("reward", "g"));
        prefetcher.startRewardRetry(slot, 3);
        TestHost.await(() -> AdPrefetcher.rewardVideoCache.containsKey(31L));
        TestHost.settle();
        // The count is 2 across both starts: one try from the first start and one from the second,
        // so a new start carries the count on.
        assertEquals(2, (int) AdPrefetcher.retryCounts.get(31L));
        assertEquals(2, requests("reward r1"));
        assertEquals(1, AdPrefetcher.rewardVideoCache.get(31L).size());
    }

    @Test
    public void rewardRetryIsTurnedAwayWhileOneRunsAndStopsAtMaxRetry() throws Exception {
        UnionAdSlot slot = new UnionAdSlot(32);
        // A running flag that is already set turns the start away, and no try is counted.
        AdPrefetcher.retryRunning.put(32L, true);
        prefetcher.startRewardRetry(slot, 2);
        TestHost.settle();
        assertNull(AdPrefetcher.retryCounts.get(32L));
        AdPrefetcher.retryRunning.put(32L, false);
        prefetcher.startRewardRetry(slot, 2);
        // With max retry 2 and nothing stocked, the loop stops after two tries and clears its
        // running flag.
        TestHost.await(() -> requests("reward r2") == 2 && !AdPrefetcher.retryRunning.get(32L));
        TestHost.settle();
        assertEquals(2, (int) AdPrefetcher.retryCounts.get(32L));
        assertEquals(2, requests("reward r2"));
    }

    @Test
    public void interactionRetryFallsBackToGdtAndStopsAtMaxRetry() throws Exception {
        UnionAdSlot slot = new UnionAdSlot(41);
        prefetcher.startInteractionRetry(slot, 2);
        // Each interaction try asks tt and then gdt, so two tries make four requests.
        TestHost.await(() -> requests("interaction") == 4);
        TestHost.settle();
        assertEquals(4, requests("interaction"));
        AdServer.stock("gdt", "i2", TestHost.ad("interaction", "g"));
        prefetcher.startInteractionRetry(slot, 3);
        TestHost.await(() -> AdPrefetcher.interactionCache.containsKey(41L));
        TestHost.settle();
        assertEquals(3, (int) AdPrefetcher.retryCounts.get(41L));
        // The fifth and sixth requests are the third try: tt stays empty, then gdt fills. The
        // count goes on from 2 to 3.
        assertEquals(List.of("tt interaction i1 app-tt", "gdt interaction i2 app-gdt"), AdServer.requests().subList(4, 6));
        assertEquals(6, requests("interaction"));
        assertEquals("gdt", AdPrefetcher.interactionCache.get(41L).get(0).getAdInfo().source);
    }

    @Test
    public void shownDrawAdLoadsTheNextOne() throws Exception {
        AdServer.stock("ks", "d2", TestHost.ad("draw", "k"));
        prefetcher.preloadDrawAdWf(new UnionAdSlot(51));
        TestHost.await(() -> AdPrefetcher.drawCache.containsKey(51L));
        UnionDrawVideoAd ad = AdPrefetcher.drawCache.get(51L).get(0);
        Activity activity = TestHost.resumedActivity();
        // A null interaction listener must not stop the view from being shown.
        ad.setInteractionListener(null);
        // Attaching the draw view is what triggers the next load, filling the cache to two ads.
        activity.setContentView(ad.getDrawView());
        TestHost.await(() -> AdPrefetcher.drawCache.get(51L).size() == 2);
        // Each load walks both layers in order, asking gdt first even though only ks is stocked.
        assertEquals(List.of("gdt draw d1 app-gdt", "ks draw d2 app-ks", "gdt draw d1 app-gdt", "ks draw d2 app-ks"),
                AdServer.requests());
    }
}
