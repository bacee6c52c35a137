/*
 * Runnable that logs a per-instance run counter with the current thread name and slot id.
 */
package com.lannevel.union.sdk.prefetch;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

/**
 * Logs how many times this task has run for its slot.
 */
final class TaskCountLogger implements Runnable {
    /**
     * Starts at 0 and is logged before the increment, so the first run reports 0 and the n-th
     * reports n-1.
     */
    int completedCount;
    final AdPrefetcher prefetcher;
    final UnionAdSlot slot;

    TaskCountLogger(AdPrefetcher adPrefetcher, UnionAdSlot unionAdSlot) {
        this.prefetcher = adPrefetcher;
        this.slot = unionAdSlot;
    }

    public final void run() {
        String desc = Thread.currentThread().getName() + " " + this.slot.getSlotId() + " 完成" + this.completedCount + "次任务";
        BLogger.d("UAD_WF_LOG", desc);
        this.completedCount++;
    }
}
