/*
 * Runs the splash waterfall loader over two configured slots against AdServer and records each
 * listener callback as a string. Slot 1 lists gdt then ks, and slot 2 lists tt, vv and gdt. Each
 * test checks two things: the single outcome, and the exact order of requests, which are logged as
 * network, kind, unit id and app id.
 */
package com.lannevel.union.sdk.rewardvideo;

import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.TestHost;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SplashWaterfallLoaderTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Both callbacks append to results. One entry means one outcome, and a second callback would
     * make the list equality fail.
     */
    private final UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
        public void onError(int code, String message) {
            results.add("error " + code);
        }

        public void onLoad(UnionSplashAd ad) {
            results.add("load " + ad.getAdInfo().source + " " + ad.getAdInfo().title);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestHost.init("{\"slots\":[{\"slotId\":1,\"wf\":["
                + "{\"id\":\"gdt\",\"si\":\"g1\",\"pos\":1,\"cpm\":\"50\"},"
                + "{\"id\":\"ks\",\"si\":\"k1\",\"pos\":2,\"cpm\":\"40\"}]},"
                + "{\"slotId\":2,\"wf\":[{\"id\":\"tt\",\"si\":\"t2\"},{\"id\":\"vv\",\"si\":\"v2\"},"
                + "{\"id\":\"gdt\",\"si\":\"g2\"}]}]}");
    }

    /**
     * The loader is built from the waterfall list the adx manager parsed for slotId. The test
     * waits only for the first callback, then calls settle() before the asserts compare whole
     * lists.
     */
    private void run(long slotId) throws Exception {
        new SplashWaterfallLoader(new UnionAdSlot(slotId), AdTool.getAdTool().getAdxManager().getWfSoList(slotId),
                listener, 0).startWaterfall("");
        TestHost.await(() -> !results.isEmpty());
        TestHost.settle();
    }

    @Test
    public void fallsThroughToTheFirstNetworkThatFills() throws Exception {
        // Only ks/k1 is stocked, so gdt (pos 1) answers no-fill and the loader moves on to ks.
        // That ad's title is "ks splash", giving "load ks ks splash".
        AdServer.stock("ks", "k1", TestHost.ad("splash", "ks splash"));
        run(1);
        assertEquals(List.of("load ks ks splash"), results);
        assertEquals(List.of("gdt splash g1 app-gdt", "ks splash k1 app-ks"), AdServer.requests());
    }

    @Test
    public void allFailingEndsInOneError() throws Exception {
        // Nothing is stocked for slot 2, so all three networks answer no-fill. The listener must
        // then get exactly one error carrying AdServer.NO_FILL.
        run(2);
        assertEquals(List.of("error " + AdServer.NO_FILL), results);
        assertEquals(List.of("tt splash t2 app-tt", "vv splash v2 app-vv", "gdt splash g2 app-gdt"),
                AdServer.requests());
    }
}
