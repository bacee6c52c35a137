package com.lannevel.union.sdk.prefetch;

import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Keeps a slot's waterfall for a retry and lays it out anew as the slot's reward and full-screen
 * retry queues.
 */
final class WfCacheStore {
    private WfCacheStore() {
    }

    static void save(long slotId, List<AdSetting.Data.As.Wf.So> wfSoList) {
        AdPrefetcher.wfListCache.put(slotId, new ArrayList<>(wfSoList));
        AdPrefetcher.retryWaterfalls.put(slotId, new Vector<>(wfSoList));
        AdPrefetcher.retryQueues.put(slotId, new Vector<>(wfSoList));
    }
}
