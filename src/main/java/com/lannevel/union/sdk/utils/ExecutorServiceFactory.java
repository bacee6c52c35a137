package com.lannevel.union.sdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Numbered thread pools. They grow as needed, since a waterfall party blocked on its barrier holds
 * its thread; the threads are daemons so that a wait left open never keeps the process alive.
 */
public final class ExecutorServiceFactory {
    private static final Map<Integer, ExecutorService> pools = new HashMap<>();

    private ExecutorServiceFactory() {
    }

    public static synchronized ExecutorService getThreadPool(final int index) {
        ExecutorService pool = pools.get(index);
        if (pool == null) {
            pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "union-pool-" + index);
                    thread.setDaemon(true);
                    return thread;
                }
            });
            pools.put(index, pool);
        }
        return pool;
    }
}
