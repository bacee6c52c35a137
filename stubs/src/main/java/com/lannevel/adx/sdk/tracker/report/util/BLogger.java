package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

/** Stand-in for the adx SDK's logger: writes to the Android log. */
public final class BLogger {
    private BLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
