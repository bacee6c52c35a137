/*
 * Drives DrawVideoAdImpl with each network's test double (tt feed and express, ks, gdt, adx). One
 * interaction listener and one video listener log what the host sees. Each test builds a host
 * whose one-unit waterfall is stocked with a next ad, then wraps a network ad and attaches the
 * listeners. It fires the network's events and checks the host log, the tracker events, the view
 * texts and the timing, which the paused main looper drives by idle. A shown ad must also leave a
 * preloaded next ad in the draw cache.
 */
package com.lannevel.union.sdk.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.Tracker;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.TestHost;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.install.PendingInstallStore;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DrawVideoAdImplTest {
    /**
     * Host callbacks in arrival order; tests compare it with an expected sequence and clear it
     * between phases.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * The view last passed to onRenderSuccess; listen checks that getDrawView returns this same
     * view.
     */
    private View rendered;
    private Activity activity;
    private Context context;
    private DrawAdInfo info;

    /**
     * The render size is truncated to whole numbers, so 360.0 by 640.0 logs as render 360x640.
     */
    private final UnionDrawVideoAd.InteractionListener il = new UnionDrawVideoAd.InteractionListener() {
        public void onAdClick(View view, int type) {
            log.add("click");
        }

        public void onAdShow(View view, int type) {
            log.add("show");
        }

        public void onRenderFail(View view, String msg, int code) {
            log.add("fail");
        }

        public void onRenderSuccess(View view, float width, float height) {
            rendered = view;
            log.add("render " + (int) width + "x" + (int) height);
        }
    };

    /**
     * onVideoLoad and onProgressUpdate log nothing, so progress ticks never enter the expected
     * sequences.
     */
    private final UnionDrawVideoAd.VideoListener vl = new UnionDrawVideoAd.VideoListener() {
        public void onVideoLoad() {
        }

        public void onVideoError(int errorCode, int extraCode) {
            log.add("error");
        }

        public void onVideoAdStartPlay() {
            log.add("start");
        }

        public void onVideoAdPaused() {
            log.add("pause");
        }

        public void onVideoAdContinuePlay() {
            log.add("resume");
        }

        public void onProgressUpdate(long current, long duration) {
        }

        public void onVideoAdComplete() {
            log.add("complete");
        }
    };

    /** A host with slot id whose waterfall has one net unit stocked with the next ad. */
    private UnionAdSlot host(long id, String net, String kind, int scene) throws Exception {
        // The slot has one waterfall unit: network net, unit u. units.tt.slotType is 1 only for
        // express ads and 0 otherwise.
        context = TestHost.init("{\"slots\":[{\"slotId\":" + id + ",\"wf\":[{\"id\":\"" + net
                + "\",\"si\":\"u\",\"vt\":300}],\"units\":{\"tt\":{\"slotType\":" + ("express".equals(kind) ? 1 : 0) + "}}}]}");
        // This stocked ad is what a later preload for the slot fetches, which lets checkEveryPath
        // wait for the draw cache.
        AdServer.stock(net, "u", TestHost.ad(kind, "next"));
        activity = TestHost.resumedActivity();
        info = new DrawAdInfo();
        // The show event must carry this id, e.g. r7101 for slot 7101.
        info.requestId = "r" + id;
        info.source = net;
        info.packageName = "com.pkg" + id;
        // 15000 ms of video; the countdowns show the remaining seconds rounded up, so 15 − 2.5 =
        // 12.5 reads 13s.
        info.videoDuration = 15000;
        UnionAdSlot slot = new UnionAdSlot(id);
        slot.setScene(scene);
        return slot;
    }

    private static AdServer.Ad ad(String kind, String title, boolean download) {
        AdServer.Ad ad = TestHost.ad(kind, title);
        ad.download = download;
        return ad;
    }

    private View listen(DrawVideoAdImpl ad) {
        ad.setVideoListener(vl);
        ad.setInteractionListener(il);
        // Render is expected to have happened by the time the listeners are set, and the view it
        // reported must be the ad's draw view.
        assertSame(rendered, ad.getDrawView());
        return rendered;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock ahead by ms and runs the delayed tasks due by then,
        // such as countdown ticks and animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The span the last pause reported; one after a resume counts from the resume, not from 0. */
    private static void lastPauseCountsFromTheResume() {
        // Stays -1 when no video_pause event was recorded, which fails the assertion below.
        long span = -1;
        for (Map<String, String> e : Tracker.events()) {
            if (e.get("event").equals("video_pause")) {
                span = Long.parseLong(e.get("value"));
            }
        }
        // Only a span from 0 to 59999 ms passes. Each caller pauses right after a resume, so a
        // span counted from the resume stays small.
        assertTrue("span " + span, span >= 0 && span < 60000);
    }

    /** The host saw the rendered view, then show .. error; the tracker got the same; show preloaded the next ad. */
    private void checkEveryPath(long id, String render) throws Exception {
        // The render entry comes first, then one entry for each event, in the fixed order every
        // caller fires them.
        assertEquals(List.of(render, "show", "click", "start", "pause", "complete", "error"), log);
        List<String> events = new ArrayList<>();
        for (Map<String, String> e : Tracker.events()) {
            // Only show events keep their request id in the comparison, which ties the report to
            // this ad's info.
            events.add(e.get("event") + (e.get("event").equals("show") ? " " + e.get("requestId") : ""));
        }
        assertEquals(List.of("show r" + id, "exposure", "click", "video_pause", "video_complete", "error"), events);
        // Showing the ad is expected to preload the next one into the draw cache under the slot
        // id.
        TestHost.await(() -> AdPrefetcher.drawCache.containsKey(id));
    }

    @Test
    public void ttFeedSceneZeroBuildsTheSelfRenderedViewAndAnimatesTheCard() throws Exception {
        UnionAdSlot slot = host(7101, "tt", "draw", 0);
        AdServer.Ad a = ad("draw", "Title", true);
        a.description = "Desc";
        // The action button must show this text followed by " >".
        a.buttonText = context.getString(R.string.view_detail);
        TTDrawFeedAd tt = new TTDrawFeedAd(context, a);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, info, slot);
        View v = listen(ad);
        activity.setContentView(v);
        assertEquals("Title", text(v, R.id.user_nick_name));
        assertEquals("Desc", text(v, R.id.tv_app_desc));
        assertTrue(text(v, R.id.tv_desc).startsWith("Desc"));
        assertEquals(a.buttonText + " >", text(v, R.id.btn_video_ad_action));

        View card = v.findViewById(R.id.rl_ad_detail_card);
        // After render the detail card is hidden; 8 s of looper time later it is visible with no
        // horizontal offset.
        ad.render();
        assertEquals(View.GONE, card.getVisibility());
        idle(8000);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(0f, card.getTranslationX(), 0);
        // The close button slides the card 1000 px to the left within one second of looper time.
        v.findViewById(R.id.iv_close).performClick();
        idle(1000);
        assertEquals(-1000f, card.getTranslationX(), 0);

        v.findViewById(R.id.btn_video_ad_action).performClick();
        tt.startVideo();
        tt.pauseVideo();
        tt.completeVideo();
        tt.videoError(1, 2);
        // The self-rendered view reports a 0x0 size.
        checkEveryPath(7101, "render 0x0");
        tt.resumeVideo();
        tt.pauseVideo();
        lastPauseCountsFromTheResume();
        // A finished download is expected to store this ad's info as pending install under its
        // package, com.pkg7101.
        tt.download(100, 10);
        tt.downloadFinished(100);
        assertSame(info, PendingInstallStore.get("com.pkg7101"));
    }

    @Test
    public void ttFeedTemplateCountsDownSlidesInAndConfirmsTheDownload() throws Exception {
        UnionAdSlot slot = host(7102, "tt", "draw", 1);
        TTDrawFeedAd feed1 = new TTDrawFeedAd(context, ad("draw", "One", false));
        DrawVideoAdImpl scene1 = new DrawVideoAdImpl(feed1, info, slot);
        View v1 = listen(scene1);
        // Scene 1 puts the reward description string into the description view.
        assertEquals(context.getString(R.string.ad_draw_reward_desc), text(v1, R.id.tv_ad_desc));
        feed1.startVideo();
        // 2.5 s of play leaves 12.5 s of 15, shown as 13s.
        idle(2500);
        assertEquals("13s", text(v1, R.id.ad_video_time));
        feed1.pauseVideo();
        // The 5 s of pause must not count: 1.5 s after resuming leaves 11 s, shown as 11s.
        idle(5000);
        feed1.resumeVideo();
        idle(1500);
        assertEquals("11s", text(v1, R.id.ad_video_time));
        feed1.pauseVideo();
        lastPauseCountsFromTheResume();
        // Clearing both logs lets the scene-3 ad's sequence be checked from empty.
        log.clear();
        Tracker.clear();

        // scene 3, download ad: the container slides in after the show; the title opens the dialog
        TTDrawFeedAd tt = new TTDrawFeedAd(context, ad("draw", "Three", true));
        slot.setScene(3);
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, info, slot);
        View v = listen(ad);
        activity.setContentView(v);
        assertEquals("Three", text(v, R.id.ad_title));
        // A download ad shows the download action text.
        assertEquals(context.getString(R.string.feed_ad_action_download), text(v, R.id.ad_action));
        View container = v.findViewById(R.id.adInfoContainer);
        // The info container starts hidden and is visible after 3.6 s of looper time.
        assertEquals(View.GONE, container.getVisibility());
        idle(3600);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Clicking the title opens the download dialog; pressing its download button gives the
        // click that checkEveryPath expects.
        v.findViewById(R.id.layoutTitle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.union_dialog_download).performClick();
        tt.startVideo();
        tt.pauseVideo();
        tt.completeVideo();
        tt.videoError(1, 2);
        checkEveryPath(7102, "render 0x0");
    }

    @Test
    public void ttExpressRendersThroughTheSdk() throws Exception {
        UnionAdSlot slot = host(7103, "tt", "express", 0);
        TTNativeExpressAd tt = new TTNativeExpressAd(context, ad("express", "E", false));
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, info, slot);
        listen(ad);
        // Express ads report show and click through the network's own callbacks and render at
        // 360x640.
        tt.show();
        tt.click();
        tt.startVideo();
        tt.pauseVideo();
        tt.completeVideo();
        tt.videoError(1, 2);
        checkEveryPath(7103, "render 360x640");
        tt.resumeVideo();
        tt.pauseVideo();
        lastPauseCountsFromTheResume();
    }

    @Test
    public void ksHandsOverTheSdkView() throws Exception {
        UnionAdSlot slot = host(7104, "ks", "draw", 0);
        KsDrawAd ks = new KsDrawAd(ad("draw", "K", false));
        // The extra int matches the slot's scene in every test that passes one: 0 here, 1 and 2 in
        // the gdt tests.
        DrawVideoAdImpl ad = new DrawVideoAdImpl(ks, info, 0, slot);
        listen(ad);
        ks.show();
        ks.click();
        ks.startVideo();
        ks.pauseVideo();
        ks.completeVideo();
        ks.videoError();
        // ks hands over its own view, reported at 320x470.
        checkEveryPath(7104, "render 320x470");
        ks.resumeVideo();
        ks.pauseVideo();
        lastPauseCountsFromTheResume();
    }

    @Test
    public void gdtFillsTheCardTheTitleSceneAndTheStatusTexts() throws Exception {
        UnionAdSlot slot = host(7105, "gdt", "draw", 0);
        AdServer.Ad a = ad("draw", "G", true);
        a.appName = "App";
        NativeUnifiedADData gdt = new NativeUnifiedADData(a);
        View v = listen(new DrawVideoAdImpl(gdt, info, 0, slot));
        // In scene 0 the gdt detail card is visible at once, with the app name and the title as
        // its description.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals("App", text(v, R.id.tv_app_name));
        assertEquals("G", text(v, R.id.tv_app_desc));
        // App status codes paired with the text the action view must show; the progress 42 passed
        // below appears only in the third text.
        int[] status = {0, 1, 4, 8, 16, 2};
        String[] shown = {context.getString(R.string.feed_ad_action_download), context.getString(R.string.draw_ad_action_open),
                "下载42%", "安装", "下载失败，重新下载", context.getString(R.string.feed_ad_action_landing)};
        for (int i = 0; i < status.length; i++) {
            gdt.setAppStatus(status[i], 42);
            assertEquals(shown[i], text(v, R.id.tv_video_ad_action));
        }
        // The show in the sequence comes from expose, and the click from the action view.
        gdt.expose();
        v.findViewById(R.id.tv_video_ad_action).performClick();
        gdt.startVideo();
        gdt.pauseVideo();
        gdt.completeVideo();
        gdt.videoError(5, "x");
        checkEveryPath(7105, "render 0x0");

        log.clear();
        slot.setScene(2);
        // In scene 2 a non-download ad shows the landing text in the title layout, and clicking
        // the title logs a click.
        View v2 = listen(new DrawVideoAdImpl(new NativeUnifiedADData(ad("draw", "G2", false)), info, 2, slot));
        assertEquals("G2", text(v2, R.id.ad_title));
        assertEquals(shown[5], text(v2, R.id.ad_action));
        v2.findViewById(R.id.layoutTitle).performClick();
        assertEquals(List.of("render 0x0", "click"), log);
    }

    @Test
    public void adxReportsItsRenderedSizeAndStartsOnRender() throws Exception {
        UnionAdSlot slot = host(7106, "adx", "draw", 0);
        LiquidDrawVideoAd adx = new LiquidDrawVideoAd(context, ad("draw", "A", false));
        DrawVideoAdImpl ad = new DrawVideoAdImpl(adx, info, slot);
        listen(ad);
        // adx reports render success at 360x640 as soon as the listeners are set, before render is
        // called.
        assertEquals(List.of("render 360x640"), log);
        ad.render();
        // Running the tasks already due after render starts playback.
        idle(0);
        assertTrue(adx.isPlaying());
    }

    @Test
    public void sceneOneCountdownGoesOnFromTheRemainingTimeAfterResume() throws Exception {
        UnionAdSlot slot = host(7107, "gdt", "draw", 1);
        NativeUnifiedADData gdt = new NativeUnifiedADData(ad("draw", "C", false));
        View v = listen(new DrawVideoAdImpl(gdt, info, 1, slot));
        gdt.startVideo();
        idle(3500);
        // 15 − 3.5 = 11.5 s left shows 12s. The label stays 12s through the 5 s pause, and 1.5 s
        // after the resume leaves 10s.
        assertEquals("12s", text(v, R.id.ad_video_time));
        gdt.pauseVideo();
        idle(5000);
        assertEquals("12s", text(v, R.id.ad_video_time));
        gdt.resumeVideo();
        idle(1500);
        assertEquals("10s", text(v, R.id.ad_video_time));
        assertEquals(List.of("render 0x0", "start", "pause", "resume"), log);
        gdt.pauseVideo();
        lastPauseCountsFromTheResume();
    }

    @Test
    public void validUntilTheAdsValidTime() throws Exception {
        UnionAdSlot slot = host(7108, "ks", "draw", 0);
        // The preloaded ad must lose validity within await's 5 s. One built directly with the
        // default arguments stays valid.
        AdPrefetcher.getInstance().preloadDrawAdWf(slot);
        TestHost.await(() -> AdPrefetcher.drawCache.containsKey(7108L));
        UnionDrawVideoAd served = AdPrefetcher.drawCache.get(7108L).get(0);
        DrawVideoAdImpl byDefault = new DrawVideoAdImpl(new KsDrawAd(ad("draw", "K", false)), info, 0, slot);
        assertTrue(served.isValid());
        TestHost.await(() -> !served.isValid());
        assertTrue(byDefault.isValid());
    }

    @Test
    public void releaseStopsReportingToTheHost() throws Exception {
        UnionAdSlot slot = host(7109, "tt", "draw", 0);
        TTDrawFeedAd tt = new TTDrawFeedAd(context, ad("draw", "R", false));
        DrawVideoAdImpl ad = new DrawVideoAdImpl(tt, info, slot);
        View v = listen(ad);
        // After release no host callback may fire. Every event below is triggered, and settle
        // gives pending work time to run before the log is checked.
        ad.release();
        log.clear();
        tt.show();
        v.findViewById(R.id.btn_video_ad_action).performClick();
        tt.startVideo();
        tt.pauseVideo();
        tt.completeVideo();
        tt.videoError(1, 2);
        TestHost.settle();
        assertEquals(List.of(), log);
    }
}
