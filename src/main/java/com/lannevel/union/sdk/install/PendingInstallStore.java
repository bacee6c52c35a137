/*
 * Static map from package name to the ad info that led to its download; save replaces any earlier
 * entry for the same package, and get returns null for an unknown one.
 */
package com.lannevel.union.sdk.install;

import com.lannevel.union.sdk.model.DrawAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloaded packages awaiting their install, with the ad that brought each.
 */
public final class PendingInstallStore {
    private static final Map<String, DrawAdInfo> pending = new ConcurrentHashMap<>();

    private PendingInstallStore() {
    }

    public static void save(String packageName, DrawAdInfo info) {
        pending.put(packageName, info);
    }

    public static DrawAdInfo get(String packageName) {
        return pending.get(packageName);
    }
}
