/*
 * A Robolectric test that plays the host app. It inits both SDKs and stocks AdServer with the
 * INVENTORY ads. It then runs these jobs one after another: the splash waterfall, the reward,
 * full-screen, interaction and feed preloads, the reward retry, five draw slots and the floating
 * icon. After starting each job, print spins the main looper through idle until the job's
 * condition holds or 3 s pass. It then prints the result and the requests the networks got since
 * the previous job. The counter asked marks where the last print stopped in AdServer's request
 * log, so each line counts only its own job's requests, which holds only because the jobs run
 * strictly in sequence.
 */
package example;

import static com.lannevel.union.sdk.prefetch.AdPrefetcher.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.Tracker;
import com.lannevel.union.sdk.*;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.prefetch.AdPrefetcher;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallLoader;
import com.tencent.ysdk.module.msgbox.MsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import adserver.AdServer;
import app.ModuleRegistry;
import app.icon.IconManager;

/** The host app's part: inits the SDKs, stocks the networks, runs each job once and prints the results. */
@RunWith(RobolectricTestRunner.class)
public class HostExample implements UnionDrawVideoAd.InteractionListener {
    /** unit (network-...), kind, title; other units have no fill. */
    private static final String[] INVENTORY = {"ks-splash splash Spring sale", "ks-reward reward Coin chest",
            "tt-reward reward Daily bonus", "tt-full fullscreen Racing trailer", "ks-retry reward Extra life",
            "ks-retry fullscreen Extra life", "gdt-inter interaction Puzzle pop", "tt-inter interaction City builder",
            "ks-feed feed Farm story", "tt-draw draw Cooking show", "tt-express express Dance clip",
            "ks-draw draw Pet video", "gdt-draw draw Travel vlog", "adx-draw draw Music mix"};
    /**
     * Number of AdServer requests already reported; print counts only the requests after it and
     * then moves it to the log's end.
     */
    private int asked;

    /**
     * Runs every job in order on one Activity; each job's print must finish before the next job
     * starts, since asked splits the request log by job.
     */
    @Test
    public void run() throws Exception {
        // Every network gets the app id "app-" plus its name, e.g. "ks" gets "app-ks"; AdUnionTool
        // copies this map into its own.
        Map<String, String> appIds = new HashMap<>();
        for (String network : "tt gdt ks vv ssp pdd op hw adx".split(" ")) {
            appIds.put(network, "app-" + network);
        }
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), appIds);
        // The second SDK is inited with the example-slots.json resource, read whole and decoded as
        // UTF-8; getWfSoList below reads from AdTool's manager after this init.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(),
                new String(HostExample.class.getResourceAsStream("/example-slots.json").readAllBytes(), "UTF-8"));
        // The Activity is fully set up, so the feed's ad views and later the icon are added to a
        // real content view.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout feed = new FrameLayout(activity);
        activity.setContentView(feed);
        for (String line : INVENTORY) {
            // Split with limit 3 keeps the spaces in the title: "tt-full fullscreen Racing
            // trailer" gives unit "tt-full", kind "fullscreen" and title "Racing trailer", and the
            // network is the unit's part before '-', "tt".
            String[] s = line.split(" ", 3);
            AdServer.stock(s[0].split("-")[0], s[0], new AdServer.Ad(s[1], s[2]));
        }
        AdPrefetcher prefetcher = AdPrefetcher.getInstance();

        // A one-element array so the anonymous listener can set the result; it stays null until
        // onLoad or onError runs, which is what print waits for.
        String[] splash = {null};
        new SplashWaterfallLoader(new UnionAdSlot(1001), AdTool.getAdTool().getAdxManager().getWfSoList(1001),
                new UnionSplashAd.UnionSplashAdListener() {
                    public void onError(int code, String message) {
                        // On error, the message itself is the printed result, so both outcomes end
                        // the wait.
                        splash[0] = message;
                    }

                    public void onLoad(UnionSplashAd ad) {
                        splash[0] = ad(ad.getAdInfo());
                    }
                }, 3000).startWaterfall("");
        print("splash slot 1001: ", () -> splash[0] != null, () -> splash[0]);
        prefetcher.preloadRewardVideo(new UnionAdSlot(2001));
        // Waits until slot 2001 holds at least 2 cached reward ads or 3 s pass; the caches are
        // AdPrefetcher's statically imported maps keyed by slot id.
        cached("reward preload", rewardVideoCache, 2001, 2);
        prefetcher.preloadFullScreenVideo(new UnionAdSlot(2002));
        cached("full-screen preload", fullScreenCache, 2002, 1);
        prefetcher.preloadInteractionBidding(new UnionAdSlot(3001));
        cached("interaction bidding", biddingInteractionCache, 3001, 2);
        prefetcher.preloadFeedBidding(new UnionAdSlot(3002));
        cached("feed bidding", feedCache, 3002, 1);
        // 3 is the count printed as "of 3" beside retryCounts for slot 2003, together with both of
        // that slot's caches.
        prefetcher.startRewardRetry(new UnionAdSlot(2003), 3);
        print("reward retry slot 2003: ", () -> size(rewardVideoCache.get(2003L)) > 0,
                () -> "tries " + retryCounts.get(2003L) + " of 3, reward " + ads(rewardVideoCache.get(2003L))
                        + ", full-screen " + ads(fullScreenCache.get(2003L)));

        for (long id = 5001; id <= 5005; id++) {
            // A fresh, effectively final copy on each round, because the lambdas below cannot
            // capture the changing id.
            long slotId = id;
            prefetcher.preloadDrawAdWf(new UnionAdSlot(slotId));
            // The first ad must be cached before it can be taken out; remove(0) leaves the list
            // empty unless more ads are there.
            idle(() -> size(drawCache.get(slotId)) > 0);
            UnionDrawVideoAd ad = drawCache.get(slotId).remove(0);
            // The test receives the ad's interaction callbacks and ignores them.
            ad.setInteractionListener(this);
            ad.render();
            feed.addView(ad.getDrawView());
            // print waits for the slot's list to hold an ad again, so "next ad cached" shows
            // whether one came within the 3 s.
            print("draw slot " + slotId + ": ", () -> size(drawCache.get(slotId)) > 0, () -> ad(ad.getAdInfo())
                    + ", view " + ad.getDrawView().getClass().getSimpleName() + ", events ["
                    + events(ad.getAdInfo().requestId) + "], next ad cached " + size(drawCache.get(slotId)));
        }

        // The registry is inited with this same Activity, and the lookups below use the tags
        // "icon" and "bubble" that FloatingIconModule gives its views.
        ModuleRegistry.init(activity);
        IconManager.getInstance().loadIcon();
        IconManager.getInstance().showIconBubble(new MsgItem("3 new gifts"));
        View content = activity.findViewById(android.R.id.content);
        System.out.println("icon shown: " + content.findViewWithTag("icon").isShown() + ", bubble '"
                + IconManager.getInstance().getBubbleText() + "' shown: " + content.findViewWithTag("bubble").isShown());
    }

    public void onAdClick(View view, int type) {
    }

    public void onAdShow(View view, int type) {
    }

    public void onRenderFail(View view, String msg, int code) {
    }

    public void onRenderSuccess(View view, float width, float height) {
    }

    /**
     * Waits until the slot's list holds at least n ads; a missing list counts as 0, so the wait
     * then runs to the 3 s limit.
     */
    private void cached(String job, Map<Long, ? extends List<? extends UnionAd>> cache, long slotId, int n) throws Exception {
        print(job + " slot " + slotId + ": ", () -> size(cache.get(slotId)) >= n, () -> ads(cache.get(slotId)));
    }

    /** Waits for done, then prints the job's result and the units the networks were asked for. */
    private void print(String job, BooleanSupplier done, Supplier<String> result) throws Exception {
        idle(done);
        List<String> requests = AdServer.requests();
        // New requests are grouped by their third space-separated field, sorted by the TreeMap and
        // counted.
        Map<String, Long> units = requests.subList(asked, requests.size()).stream()
                .collect(Collectors.groupingBy(request -> request.split(" ")[2], TreeMap::new, Collectors.counting()));
        // Moving asked here keeps the next job from counting these requests again.
        asked = requests.size();
        // For example, {ks-reward=1, tt-reward=2} prints as "ks-reward, tt-reward x2". "=1" is
        // dropped only before a word boundary, so "=12" becomes " x12".
        System.out.println(job + result.get() + " (asked " + units.toString().replaceAll("[{}]|=1\\b", "").replace("=", " x") + ")");
    }

    /** Runs the main looper until done (3 s at most), then 10 rounds more. */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        // The deadline only starts the countdown; it does not end the loop at once.
        long end = System.currentTimeMillis() + 3000;
        // more counts down only in rounds where done holds or the deadline has passed. The loop
        // ends after 10 such rounds, about 100 ms with the 10 ms sleeps, so work posted right
        // after done still runs before the print.
        for (int more = 10; more > 0; Thread.sleep(10)) {
            // Runs the tasks pending on Robolectric's main looper, which is where main-thread
            // callbacks are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            more -= done.getAsBoolean() || System.currentTimeMillis() > end ? 1 : 0;
        }
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    private static String ad(DrawAdInfo info) {
        // For example, source "tt", title "Cooking show" and a null cpm give "tt 'Cooking show'";
        // a non-null cpm adds " cpm " and its value.
        return info.source + " '" + info.title + "'" + (info.cpm == null ? "" : " cpm " + info.cpm);
    }

    private static String ads(List<? extends UnionAd> cached) {
        // A null or empty list gives "0 cached"; otherwise the count, a colon and each ad's text
        // joined by commas.
        return size(cached) + " cached" + (size(cached) == 0 ? "" : ": "
                + cached.stream().map(ad -> ad(ad.getAdInfo())).collect(Collectors.joining(", ")));
    }

    private static String events(String requestId) {
        // Keeps the tracker events whose requestId matches this ad's, in the tracker's order, and
        // joins their "event" values.
        return Tracker.events().stream().filter(event -> requestId.equals(event.get("requestId")))
                .map(event -> event.get("event")).collect(Collectors.joining(", "));
    }
}
