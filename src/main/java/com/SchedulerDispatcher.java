/*
 * Coroutine dispatcher backed by one CoroutineScheduler, built in the constructor from the core
 * size, max size, idle keep-alive in nanoseconds and name. dispatch and dispatchYield both hand
 * the block and scheduler to the static helper ـ, with different arguments. dispatchToScheduler
 * passes a task context and a tail-dispatch flag directly to the scheduler.
 */
package com;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

public class SchedulerDispatcher extends ExecutorCoroutineDispatcher {

    public final int corePoolSize;

    public final long idleWorkerKeepAliveNs;

    public final int maxPoolSize;

    public final String schedulerName;
    /**
     * Not final, so it can be reassigned. createScheduler builds a fresh instance from the same
     * four fields on every call.
     */
    public CoroutineScheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        this.scheduler = createScheduler();
    }

    public final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }

    @Override // kotlinx.coroutines.CoroutineDispatcher
    public void dispatch(CoroutineContext context, Runnable block) {
        CoroutineScheduler.ـ(this.scheduler, block, null, false, 6, null);
    }

    public final void dispatchToScheduler(Runnable block, SchedulerTaskContext context, boolean tailDispatch) {
        this.scheduler.י(block, context, tailDispatch);
    }

    @Override // kotlinx.coroutines.CoroutineDispatcher
    public void dispatchYield(CoroutineContext context, Runnable block) {
        CoroutineScheduler.ـ(this.scheduler, block, null, true, 2, null);
    }
}
