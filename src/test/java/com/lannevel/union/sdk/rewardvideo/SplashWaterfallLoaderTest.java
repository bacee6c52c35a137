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
                + "{\"id\":\"ks\",\"si\":\"k1\",\"pos\":2,\"cpm\":\"40\"}]}]}");
    }

    @Test
    public void fallsThroughToTheFirstNetworkThatFills() throws Exception {
        AdServer.stock("ks", "k1", TestHost.ad("splash", "ks splash"));
        SplashWaterfallLoader loader = new SplashWaterfallLoader(new UnionAdSlot(1),
                AdTool.getAdTool().getAdxManager().getWfSoList(1), listener, 0);
        loader.startWaterfall("");
        TestHost.await(() -> !results.isEmpty());
        TestHost.settle();
        assertEquals(List.of("load ks ks splash"), results);
        assertEquals(List.of("gdt splash g1 app-gdt", "ks splash k1 app-ks"), AdServer.requests());
    }
}
