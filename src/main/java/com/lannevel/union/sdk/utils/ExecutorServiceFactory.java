package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Numbered thread pools. They grow as needed, since a waterfall party blocked on its barrier holds
 * its thread; the threads are daemons so that a wait left open never keeps the process alive.
 */
public final class ExecutorServiceFactory {
    private static final Map<Integer, ExecutorService> pools = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    public static ExecutorService getThreadPool(int index) {
        return pools.computeIfAbsent(index, i -> Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "union-pool-" + i);
            thread.setDaemon(true);
            return thread;
        }));
    }
}
