/*
 * Holds the public, mutable facts of one loaded ad and sends tracking events about it through
 * Tracker.track. Each public report method names an event and picks the value field. They all
 * funnel into report, which copies the ad's identifying fields into a string map.
 */
package com.lannevel.union.sdk.model;

import com.lannevel.adx.sdk.tracker.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The facts of one loaded ad, and the events reported on it to the adx tracking server.
 */
public class DrawAdInfo {
    /**
     * Sent with every event that has an info object, so events on one request can be joined.
     */
    public String requestId;
    public String id;
    public String title;
    public String source;
    public String unitId;
    public String appName;
    public String packageName;
    public String iconUrl;
    /**
     * Kept as a string and sent to the tracker as is.
     */
    public String cpm;
    public String wfSort;
    public int proType;
    /** Milliseconds the ad stays valid; 0 keeps the default. */
    public long validTime;
    /** Milliseconds. */
    public long videoDuration;

    /**
     * With a null info only "value" goes into the map, so an event still reaches Tracker.track
     * without ad fields; null fields are put as null values.
     */
    private static void report(String event, DrawAdInfo info, String value) {
        Map<String, String> fields = new HashMap<>();
        if (info != null) {
            fields.put("requestId", info.requestId);
            fields.put("source", info.source);
            fields.put("unitId", info.unitId);
            fields.put("cpm", info.cpm);
            fields.put("wfSort", info.wfSort);
        }
        // Always put, even when null, as the show, exposure, click and video-complete events do.
        fields.put("value", value);
        Tracker.track(event, fields);
    }

    public static void reportShow(DrawAdInfo info) {
        report("show", info, null);
    }

    public static void reportExposure(DrawAdInfo info) {
        report("exposure", info, null);
    }

    public static void reportClick(DrawAdInfo info) {
        report("click", info, null);
    }

    public static void reportVideoComplete(DrawAdInfo info) {
        report("video_complete", info, null);
    }

    public static void reportVideoPause(DrawAdInfo info, long playedMs) {
        report("video_pause", info, String.valueOf(playedMs));
    }

    /**
     * Builds a throwaway info carrying only requestId and source, so unitId, cpm and wfSort go out
     * as null.
     */
    public static void reportError(String requestId, String source, int code, String detail) {
        DrawAdInfo info = new DrawAdInfo();
        info.requestId = requestId;
        info.source = source;
        // The code and detail are joined by one space, e.g. code 4001 and detail "timeout" give
        // value "4001 timeout".
        report("error", info, code + " " + detail);
    }

    /**
     * The value is the package name, or null when info is null, for both download events.
     */
    public static void reportDownloadStart(DrawAdInfo info) {
        report("download_start", info, info != null ? info.packageName : null);
    }

    public static void reportDownloadFinish(DrawAdInfo info) {
        report("download_finish", info, info != null ? info.packageName : null);
    }
}
