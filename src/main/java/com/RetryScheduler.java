/*
 * Keeps one RetryTask per article id in a map guarded by its own monitor. schedule stores a new
 * task built from the current delays for an unknown id, or restarts the existing one. cancel
 * removes and returns the task, and isPending reports whether a stored task is active.
 */
package com;

import java.util.HashMap;
import java.util.Map;

public class RetryScheduler {
    public static final long[] DEFAULT_RETRY_DELAYS = new long[] {
            5000L,    // 5 s
            15000L,   // 15 s
            60000L,   // 60 s
            120000L,  // 120 s
            300000L   // 300 s
    };

    public long[] retryDelays = DEFAULT_RETRY_DELAYS;
    public final Map<String, RetryTask> pendingTasks = new HashMap<>();

    public void schedule(String articleId) {
        RetryTask existing;
        synchronized (pendingTasks) {
            existing = pendingTasks.get(articleId);
            if (existing == null) {
                var task = new RetryTask(retryDelays);
                pendingTasks.put(articleId, task);
            }
        }
        // Only an existing task is restarted, and outside the lock, so the map monitor is not held
        // while restart runs; a newly stored task is not restarted here.
        if (existing != null) {
            existing.restart();
        }
    }

    public RetryTask cancel(String articleId) {
        synchronized (pendingTasks) {
            return pendingTasks.remove(articleId);
        }
    }

    public boolean isPending(String articleId) {
        RetryTask task;
        synchronized (pendingTasks) {
            task = pendingTasks.get(articleId);
        }
        // An id with a stored but inactive task still reports false.
        return task != null && task.isActive();
    }
}
