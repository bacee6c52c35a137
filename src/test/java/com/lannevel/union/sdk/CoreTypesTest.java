/*
 * Tests the cpm sort order, the current-activity tracking and the fields that a click report hands
 * to the tracker. setUp inits the test host with an empty slot list, which also clears the
 * tracker's recorded events, so each test starts with none.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.lannevel.adx.sdk.tracker.Tracker;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoreTypesTest {
    @Before
    public void setUp() throws Exception {
        TestHost.init("{\"slots\":[]}");
    }

    /**
     * Ad info carrying only a cpm string; passing null gives an ad without a cpm.
     */
    private static DrawAdInfo info(String cpm) {
        DrawAdInfo info = new DrawAdInfo();
        info.cpm = cpm;
        return info;
    }

    private static List<String> cpms(List<? extends UnionAd> ads) {
        List<String> out = new ArrayList<>();
        for (UnionAd ad : ads) {
            out.add(ad.getCpm());
        }
        return out;
    }

    @Test
    public void sortsHigherCpmFirstWithMissingCpmAsZero() {
        // Cpms 5, missing, -1 and 12.5: the missing one sorts as 0, between 5 and -1, so the order
        // becomes 12.5, 5, null, -1.
        List<UnionAd> ads = new ArrayList<>(Arrays.asList(new UnionRewardVideoAd(info("5")),
                new UnionInteractionAd(info(null)), new UnionRewardVideoAd(info("-1")),
                new UnionRewardVideoAd(info("12.5"))));
        ads.sort(new ComparatorSort());
        assertEquals(Arrays.asList("12.5", "5", null, "-1"), cpms(ads));
    }

    @Test
    public void currentActivityIsTheLastResumedUntilItIsDestroyed() {
        UnionActivityUtils utils = UnionActivityUtils.getInstance();
        // Resuming a makes it current. Resuming b replaces it, and destroying a must leave b,
        // because only the current activity is cleared.
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).create().start().resume();
        assertSame(a.get(), utils.getCurrentActivity());
        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).create().start().resume();
        a.pause().stop().destroy();
        assertSame(b.get(), utils.getCurrentActivity());
        b.pause().stop().destroy();
        assertNull(utils.getCurrentActivity());
    }

    @Test
    public void reportSendsTheAdsFieldsToTheTracker() {
        DrawAdInfo info = info("30");
        info.requestId = "r1";
        info.source = "gdt";
        info.unitId = "u1";
        info.wfSort = "2";
        DrawAdInfo.reportClick(info);
        List<Map<String, String>> events = Tracker.events();
        assertEquals(1, events.size());
        Map<String, String> e = events.get(0);
        // Joins the six recorded fields into one string, so a single assertion shows which field
        // differs.
        assertEquals("click r1 gdt u1 30 2", e.get("event") + " " + e.get("requestId") + " "
                + e.get("source") + " " + e.get("unitId") + " " + e.get("cpm") + " " + e.get("wfSort"));
    }
}
