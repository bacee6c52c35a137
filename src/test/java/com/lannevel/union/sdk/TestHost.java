package com.lannevel.union.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.Tracker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * What the tests' host app does: inits the SDKs with a slot config and an app id per network,
 * and lets the main looper and the pools run until a condition holds.
 */
public final class TestHost {
    private TestHost() {
    }

    /** Every network's app id is "app-" + the network. */
    public static Application init(String slotConfig) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> appIds = new HashMap<>();
        for (String network : new String[]{"tt", "gdt", "ks", "vv", "ssp", "pdd", "op", "hw", "adx"}) {
            appIds.put(network, "app-" + network);
        }
        AdUnionTool.getAdTool().init(app, appIds);
        AdTool.getAdTool().init(app, slotConfig);
        AdServer.reset();
        Tracker.clear();
        return app;
    }

    public static Activity resumedActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static AdServer.Ad ad(String kind, String title) {
        return new AdServer.Ad(kind, title);
    }

    /** Runs the main looper, and waits for the pools, until done holds, for 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper and the pools for a while, for what must not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
