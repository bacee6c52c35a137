/*
 * Drives the reward, full-screen and interaction waterfall loaders against AdServer and records
 * each outcome as an error code, or as source, unit id, cpm and wf sort. Waterfalls are put
 * straight into AdPrefetcher's static queue maps, keyed by slot id, and the slot's rty_cn and
 * scene select which queue a loader reads. The tests also check the order of requests, the app id
 * used for each network, and two loaders sharing a one-entry queue through a barrier.
 */
package com.lannevel.union.sdk.rewardvideo;

import static com.lannevel.union.sdk.prefetch.AdPrefetcher.*;
import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.union.sdk.TestHost;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.loader.FrameMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CyclicBarrier;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class WaterfallsTest {
    private final List<String> results = new ArrayList<>();
    private final UnionRewardVideoAd.UnionRewardVideoAdListener reward = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        public void onError(int code, String message) {
            results.add("error " + code);
        }

        public void onLoad(UnionRewardVideoAd ad) {
            add(ad);
        }
    };
    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener full = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
        public void onError(int code, String message) {
            results.add("error " + code);
        }

        public void onLoad(UnionFullScreenVideoAd ad) {
            add(ad);
        }
    };
    private final UnionInteractionAd.UnionInteractionAdListener interaction = new UnionInteractionAd.UnionInteractionAdListener() {
        public void onError(int code, String message) {
            results.add("error " + code);
        }

        public void onLoad(List<UnionInteractionAd> ads) {
            for (UnionInteractionAd ad : ads) add(ad);
        }
    };

    /**
     * For wf() entries the cpm is "c" plus the 0-based index and the sort is the 1-based position.
     * So a queue's head prints as "gdt <unit> c0 1".
     */
    private void add(UnionAd ad) {
        results.add(ad.getAdInfo().source + " " + ad.getAdInfo().unitId + " " + ad.getCpm() + " " + ad.getWfSort());
    }

    @Before
    public void setUp() throws Exception {
        TestHost.init("{\"slots\":[{\"slotId\":7400,\"units\":{\"gdt\":{\"unitId\":\"gi\"}}}]}");
    }

    /**
     * Each "network unit" string becomes one So, in order. The third string, for example, gets
     * position 3 and cpm "c2". Any words after the second are ignored.
     */
    private static Vector<So> wf(String... netUnits) {
        Vector<So> list = new Vector<>();
        for (String s : netUnits) {
            list.add(new So(s.split(" ")[0], s.split(" ")[1], "", list.size() + 1, 600000, "c" + list.size(), "0"));
        }
        return list;
    }

    private static UnionAdSlot slot(long id, int rtyCn, int scene) {
        UnionAdSlot slot = new UnionAdSlot(id);
        slot.setRty_cn(rtyCn);
        slot.setScene(scene);
        return slot;
    }

    // Each queue of the slot holds [gdt <queue name>, ks x]; cases are {rty_cn, scene, queue that must load}.
    private void loadsFromQueueOfMode(List<Map<Long, Vector<So>>> maps, String[] names, Object[][] cases, boolean fs) throws Exception {
        // Every queue's gdt unit is stocked, so whichever queue is read, its head fills at once.
        // The unit name in the result therefore shows which queue was chosen.
        for (String name : names) {
            AdServer.stock("gdt", name, TestHost.ad(fs ? "fullscreen" : "reward", name));
        }
        List<String> expected = new ArrayList<>();
        for (Object[] c : cases) {
            // Each case gets a fresh id: 7200 plus the results so far, plus 50 for full screen.
            // The third reward case uses 7202 and the second full-screen case uses 7251.
            long id = 7200 + results.size() + (fs ? 50 : 0);
            for (int m = 0; m < maps.size(); m++) {
                // The same id goes into every map, each with a queue headed by that map's own
                // name, so only the selected queue can yield the expected unit.
                maps.get(m).put(id, wf("gdt " + names[m], "ks x"));
            }
            UnionAdSlot slot = slot(id, (Integer) c[0], (Integer) c[1]);
            if (fs) new WaterfallFullScreenVideoAd(slot, full, false, null).loadNextLayer("t");
            else new WaterfallRewardVideoAdBackup(slot, reward, false, null).loadWaterfall("t");
            expected.add("gdt " + c[2] + " c0 1");
            // The test waits for this case's callback before starting the next, so results line up
            // one-to-one with expected.
            TestHost.await(() -> results.size() == expected.size());
        }
        TestHost.settle();
        assertEquals(expected, results);
    }

    @Test
    public void rewardLoadsTheHeadOfTheQueueItsModeSelects() throws Exception {
        // The expected queue for each rty_cn/scene pair: 1/4 gives retry; 0/4, 0/5 and 0/6 give
        // bidding, high and other; 1/6 still gives other; 0/0 gives serial.
        loadsFromQueueOfMode(List.of(retryWaterfalls, biddingWaterfalls, highWaterfalls, otherAdWaterfalls, serialWaterfalls),
                new String[]{"retry", "bidding", "high", "other", "serial"},
                new Object[][]{{1, 4, "retry"}, {0, 4, "bidding"}, {0, 5, "high"}, {0, 6, "other"}, {1, 6, "other"}, {0, 0, "serial"}},
                false);
    }

    @Test
    public void fullScreenLoadsTheHeadOfTheQueueItsModeSelects() throws Exception {
        // Full screen has only three queues. rty_cn 1 gives retry for scenes 4 and 6, 0/4 gives
        // bidding, and 0/5 falls to serial.
        loadsFromQueueOfMode(List.of(retryQueues, biddingQueues, serialQueues), new String[]{"retry", "bidding", "serial"},
                new Object[][]{{1, 4, "retry"}, {1, 6, "retry"}, {0, 4, "bidding"}, {0, 5, "serial"}}, true);
    }

    @Test
    public void aPartyThatFindsTheQueueEmptiedByAnotherGetsAnError() throws Exception {
        // Each queue holds one entry and two loaders share each slot through a two-party barrier.
        // The test expects two loads and two errors of -1 overall.
        AdServer.stock("gdt", "one", TestHost.ad("reward", "r"));
        AdServer.stock("gdt", "one", TestHost.ad("fullscreen", "f"));
        serialWaterfalls.put(7500L, wf("gdt one"));
        serialQueues.put(7550L, wf("gdt one"));
        CyclicBarrier rewardParties = new CyclicBarrier(2);
        CyclicBarrier fullScreenParties = new CyclicBarrier(2);
        for (int i = 0; i < 2; i++) {
            new WaterfallRewardVideoAdBackup(slot(7500, 0, 0), reward, false, rewardParties).loadWaterfall("t");
            new WaterfallFullScreenVideoAd(slot(7550, 0, 0), full, false, fullScreenParties).loadNextLayer("t");
        }
        TestHost.await(() -> results.size() == 4);
        TestHost.settle();
        // Frees the loaded parties' cache waits, which no other party joins.
        rewardParties.reset();
        fullScreenParties.reset();
        // Sorting removes the arrival order; "error" entries sort before "gdt" ones.
        Collections.sort(results);
        assertEquals(List.of("error -1", "error -1", "gdt one c0 1", "gdt one c0 1"), results);
    }

    @Test
    public void rewardWalksTheNetworksEachWithItsAppId() throws Exception {
        // Of eleven networks only the last is stocked, so the loader must get no-fill from the
        // first ten before it loads ctest.
        serialWaterfalls.put(7300L, wf("gdt u1", "ssp u2", "pdd u3", "ks u4", "vv u5", "op u6", "hw u7",
                "tt u8", "zz u9", "adx u10", "ctest u11"));
        AdServer.stock("ctest", "u11", TestHost.ad("reward", "c"));
        new WaterfallRewardVideoAdBackup(slot(7300, 0, 0), reward, false, null).loadWaterfall("t");
        TestHost.await(() -> !results.isEmpty());
        TestHost.settle();
        assertEquals(List.of("ctest u11 c10 11"), results);
        // The requests show two mappings: zz is requested through tt, and ctest uses adx's app id.
        // Each other network uses app-<network>.
        assertEquals(List.of("gdt reward u1 app-gdt", "ssp reward u2 app-ssp", "pdd reward u3 app-pdd",
                "ks reward u4 app-ks", "vv reward u5 app-vv", "op reward u6 app-op", "hw reward u7 app-hw",
                "tt reward u8 app-tt", "tt reward u9 app-tt", "adx reward u10 app-adx", "ctest reward u11 app-adx"),
                AdServer.requests());
    }

    @Test
    public void interactionFallsBackFromTtToGdt() throws Exception {
        AdServer.stock("gdt", "gi", TestHost.ad("interaction", "g"));
        UnionAdSlot slot = slot(7400, 0, 0);
        slot.setUnitId("ti");
        slot.setAppId("app-tt");
        // The slot carries tt's unit and app id, and tt has nothing stocked. After tt's no-fill,
        // gdt unit gi (from slot 7400's setting) is requested and loads.
        FrameMgr.loadInteraction(slot, interaction, new WaterfallInteractionAd(slot, interaction), "tt", false);
        TestHost.await(() -> !results.isEmpty());
        TestHost.settle();
        assertEquals(List.of("gdt gi null null"), results);
        assertEquals(List.of("tt interaction ti app-tt", "gdt interaction gi app-gdt"), AdServer.requests());
    }
}
