package com;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects analytics events until they are flushed to the log, and makes the named thread pools
 * that the app's loaders run on.
 */
public final class AnalyticsHub {
    public static final AnalyticsHub INSTANCE = new AnalyticsHub();
    public static final AnalyticsHub instance = INSTANCE;

    private static final String TAG = "Analytics";
    private final List<String> pending = new ArrayList<>();
    private volatile boolean ready;

    private AnalyticsHub() {
    }

    public static void ensureInitialized() {
        INSTANCE.ensureReady();
    }

    public void ensureReady() {
        ready = true;
    }

    public void prepare() {
        ensureReady();
    }

    public synchronized void record(String name, AnalyticsEvent event) {
        pending.add(event == null ? name : name + " " + event);
    }

    /**
     * Writes the pending events out and forgets them.
     */
    public void flushEvents() {
        final List<String> events;
        synchronized (this) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String event : events) {
            Log.i(TAG, event);
        }
    }

    /**
     * A pool of up to maxThreads threads named prefix + number; idle threads end after
     * keepAliveSeconds.
     */
    public Executor createPool(int maxThreads, int keepAliveSeconds, final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        final ThreadFactory factory = runnable -> new Thread(runnable, prefix + count.incrementAndGet());
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(maxThreads, maxThreads,
                keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public Executor newExecutor(int maxThreads, int keepAliveSeconds, String prefix) {
        return createPool(maxThreads, keepAliveSeconds, prefix);
    }
}
