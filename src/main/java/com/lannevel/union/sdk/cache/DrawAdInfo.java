/*
 * Static store of every filled ad's info, keyed by slot id and then by network;
 * NetworkLoader.request records each fill before telling its listener. The class shares its name
 * with the model DrawAdInfo, so the model type is written fully qualified throughout.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per slot, the ads that the loaders loaded for it, by network.
 */
public final class DrawAdInfo {
    private static final Map<Long, Map<String, List<com.lannevel.union.sdk.model.DrawAdInfo>>> slots = new ConcurrentHashMap<>();

    private DrawAdInfo() {
    }

    /**
     * Creates the slot's map and the network's list on first use; infos accumulate in fill order
     * until a clear removes them.
     */
    public static void record(UnionAdSlot slot, String network, com.lannevel.union.sdk.model.DrawAdInfo info) {
        Map<String, List<com.lannevel.union.sdk.model.DrawAdInfo>> byNetwork = slots.get(slot.getSlotId());
        if (byNetwork == null) {
            byNetwork = new ConcurrentHashMap<>();
            slots.put(slot.getSlotId(), byNetwork);
        }
        List<com.lannevel.union.sdk.model.DrawAdInfo> list = byNetwork.get(network);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            byNetwork.put(network, list);
        }
        list.add(info);
    }

    /**
     * Drops the infos of every network for the slot.
     */
    public static void clearSlot(UnionAdSlot slot) {
        slots.remove(slot.getSlotId());
    }

    /**
     * Drops one network's infos; does nothing for a slot with no entry.
     */
    public static void clearSlotById(UnionAdSlot slot, String network) {
        Map<String, List<com.lannevel.union.sdk.model.DrawAdInfo>> byNetwork = slots.get(slot.getSlotId());
        if (byNetwork != null) {
            byNetwork.remove(network);
        }
    }
}
