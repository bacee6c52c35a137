/*
 * Turns one ad request into one outcome. request clones the slot and asks AdServer for the unit.
 * On a fill it builds the ad info from the clone and the answer, records it in the per-slot store
 * and calls onFill. The methods splash, reward, fullScreen, interaction and feed wrap that info in
 * their own ad type for the listener. On no-fill, every one of them except feed first hands
 * control to the waterfall callback when it has more to try, and calls onError only otherwise. A
 * shared flag lets the first of fill, no-fill or timeout win and silences the rest.
 */
package com.lannevel.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.model.DrawAdInfo;
import com.lannevel.union.sdk.rewardvideo.SplashWaterfallCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import adserver.AdServer;

/**
 * The code that every network loader shares: one request to the network for the slot's unit id
 * and app id, the ad info built from the slot and the answer, and on no-fill the waterfall's next
 * layer, or the listener's onError when the waterfall has none.
 */
public final class NetworkLoader {
    /**
     * Error code passed to onNoFill when the timer in request wins the race.
     */
    public static final int TIMEOUT = 40008;

    /**
     * Gets at most one call per request: either onFill or onNoFill, never both.
     */
    public interface Answer {
        void onFill(DrawAdInfo info, Object sdkAd);

        void onNoFill(int code, String message);
    }

    private NetworkLoader() {
    }

    /**
     * Asks network for one ad of kind with the slot's values as they are now; later layers may
     * change the slot. With a timeout above 0, no answer within it counts as no-fill.
     */
    public static void request(final String network, String kind, UnionAdSlot slot, long timeout, final Answer answer) {
        // The slot is cloned now because waterfall layers rewrite the same slot; the ad info built
        // later from this clone keeps this layer's unit id, cpm, wf_sort and valid_time.
        final UnionAdSlot at;
        try {
            at = slot.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because UnionAdSlot is Cloneable; the exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Set by the first of fill, no-fill and timeout. A fill that arrives after the timeout
        // finds it already set, so nothing is recorded and no listener runs.
        final AtomicBoolean answered = new AtomicBoolean();
        AdServer.request(network, kind, at.getUnitId(), at.getAppId(), new AdServer.Callback() {
            @Override
            public void onLoad(AdServer.Ad ad, Object sdkAd) {
                if (answered.compareAndSet(false, true)) {
                    DrawAdInfo info = new DrawAdInfo();
                    // A random id for each filled ad; HostExample matches Tracker events to an ad
                    // by this id.
                    info.requestId = UUID.randomUUID().toString();
                    info.id = ad.id;
                    info.title = ad.title;
                    info.source = network;
                    info.unitId = at.getUnitId();
                    info.appName = ad.appName;
                    info.packageName = ad.packageName;
                    info.iconUrl = ad.iconUrl;
                    // cpm, wf_sort and valid_time come from the slot copy, not from the network's
                    // answer.
                    info.cpm = at.getCpm();
                    info.wfSort = at.getWf_sort();
                    // 1 when the answer is a download ad, else 0.
                    info.proType = ad.download ? 1 : 0;
                    info.validTime = at.getValid_time();
                    info.videoDuration = ad.videoDurationMs;
                    // Recorded before onFill, so the per-slot store already holds the ad when the
                    // listener runs.
                    com.lannevel.union.sdk.cache.DrawAdInfo.record(at, network, info);
                    answer.onFill(info, sdkAd);
                }
            }

            @Override
            public void onNoFill(int code, String message) {
                if (answered.compareAndSet(false, true)) {
                    answer.onNoFill(code, message);
                }
            }
        });
        // Only a positive timeout starts a timer; every kind method other than splash passes 0.
        if (timeout > 0) {
            // The timer is posted to the main looper, so it fires only as that looper processes
            // its delayed messages.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (answered.compareAndSet(false, true)) {
                        answer.onNoFill(TIMEOUT, network + " splash timeout " + timeout + " ms");
                    }
                }
            }, timeout);
        }
    }

    static void splash(String network, UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                       final SplashWaterfallCallback callback, final String extra, long timeout) {
        request(network, "splash", slot, timeout, new Answer() {
            @Override
            public void onFill(DrawAdInfo info, Object sdkAd) {
                listener.onLoad(new UnionSplashAd(info));
            }

            @Override
            public void onNoFill(int code, String message) {
                // Another layer is tried through startWaterfall(extra) while the waterfall is not
                // empty. For example, a no-fill on the last layer reaches onError with that
                // network's code and message.
                if (callback != null && !callback.isWaterfallEmpty()) {
                    callback.startWaterfall(extra);
                } else {
                    listener.onError(code, message);
                }
            }
        });
    }

    static void reward(String network, UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                       final SplashWaterfallCallback callback, final String type) {
        request(network, "reward", slot, 0, new Answer() {
            @Override
            public void onFill(DrawAdInfo info, Object sdkAd) {
                listener.onLoad(new UnionRewardVideoAd(info));
                // The listener gets the ad before awaitCache is called on the callback.
                if (callback != null) {
                    callback.awaitCache();
                }
            }

            @Override
            public void onNoFill(int code, String message) {
                // Reward checks isCacheEmpty and calls loadWaterfall(type), not the splash
                // waterfall's methods.
                if (callback != null && !callback.isCacheEmpty()) {
                    callback.loadWaterfall(type);
                } else {
                    listener.onError(code, message);
                }
            }
        });
    }

    static void fullScreen(String network, UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                           final SplashWaterfallCallback callback, final String nextLayer) {
        request(network, "fullscreen", slot, 0, new Answer() {
            @Override
            public void onFill(DrawAdInfo info, Object sdkAd) {
                listener.onLoad(new UnionFullScreenVideoAd(info));
                if (callback != null) {
                    // waitForCache follows onLoad, as awaitCache does for reward.
                    callback.waitForCache();
                }
            }

            @Override
            public void onNoFill(int code, String message) {
                if (!loadNextLayer(callback, nextLayer)) {
                    listener.onError(code, message);
                }
            }
        });
    }

    static void interaction(String network, UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener,
                            final SplashWaterfallCallback callback, final String nextLayer) {
        request(network, "interaction", slot, 0, new Answer() {
            @Override
            public void onFill(DrawAdInfo info, Object sdkAd) {
                // Interaction listeners take a list, so each fill sends a list of one.
                List<UnionInteractionAd> list = new ArrayList<>();
                list.add(new UnionInteractionAd(info));
                listener.onLoad(list);
            }

            @Override
            public void onNoFill(int code, String message) {
                if (!loadNextLayer(callback, nextLayer)) {
                    listener.onError(code, message);
                }
            }
        });
    }

    /**
     * Returns true once it has handed off to nextLayer, so the caller skips onError; returns false
     * for a null callback or an empty cache.
     */
    private static boolean loadNextLayer(SplashWaterfallCallback callback, String nextLayer) {
        boolean next = callback != null && !callback.isCacheEmpty();
        if (next) {
            callback.loadNextLayer(nextLayer);
        }
        return next;
    }

    /**
     * Feed has no waterfall: every no-fill goes straight to onError, and each fill arrives as a
     * one-item list.
     */
    public static void feed(String network, UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener) {
        request(network, "feed", slot, 0, new Answer() {
            @Override
            public void onFill(DrawAdInfo info, Object sdkAd) {
                List<UnionFeedAd> list = new ArrayList<>();
                list.add(new UnionFeedAd(info));
                listener.onLoad(list);
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onError(code, message);
            }
        });
    }
}
