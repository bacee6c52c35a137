package com.lannevel.adx.sdk.tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the adx SDK's tracking server: it keeps every event it is sent, so a run can read
 * what was reported.
 */
public final class Tracker {
    private static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    private Tracker() {
    }

    /** Keeps the event under the key "event" with its fields. */
    public static void track(String event, Map<String, String> fields) {
        Map<String, String> record = new LinkedHashMap<>();
        record.put("event", event);
        record.putAll(fields);
        events.add(Collections.unmodifiableMap(record));
    }

    public static List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public static void clear() {
        events.clear();
    }
}
