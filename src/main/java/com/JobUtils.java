/*
 * Helpers for coroutine Job and CoroutineContext: activity checks, Job lookup, cancellation,
 * handle wrapping, child attachment and join. Several of them call JobKt versions instead of the
 * methods here. The $default variants clear masked arguments to null before forwarding.
 */
package com;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class JobUtils {
    /**
     * When the job is inactive, this throws the job's own cancellation exception. An active job
     * returns normally.
     */
    public static final void ensureActive(Job $this$ensureActive) {
        if (!$this$ensureActive.isActive()) {
            throw $this$ensureActive.getCancellationException();
        }
    }

    /**
     * A context without a Job is a no-op.
     */
    public static final void ensureActive(CoroutineContext $this$ensureActive) {
        Job job = $this$ensureActive.get(Job.Key);
        if (job != null) {
            JobKt.ensureActive(job);
        }

    }

    /**
     * Throws IllegalStateException with the context in the message when there is no Job.
     */
    public static final Job requireJob(CoroutineContext $this$requireJob) {
        Job job = $this$requireJob.get(Job.Key);
        if (job == null) {
            String message = "Current context doesn't contain Job in it: " + $this$requireJob;
            throw new IllegalStateException(message.toString());
        } else {
            return job;
        }
    }

    /**
     * Returns false when the context holds no Job.
     */
    public static final boolean isJobActive(CoroutineContext $this$isActive) {
        Job job = $this$isActive.get(Job.Key);
        return job != null && job.isActive();
    }

    public static final DisposableHandle toHandle(Job $this$toHandle) {
        return new JobHandle($this$toHandle);
    }

    /**
     * Mask bit 1 replaces the job with null before forwarding.
     */
    public static DisposableHandle toHandle$default(Job job, int mask, Object marker) {
        if ((mask & 1) != 0) {
            job = null;
        }

        return JobKt.toHandle(job);
    }

    public static final void cancelWithMessage(Job $this$cancelWithMessage, String message, Throwable cause) {
        $this$cancelWithMessage.cancel(CancellationHelper.create(message, cause));
    }

    /**
     * Mask bit 2 nulls the cause. The message is always passed on.
     */
    public static void cancelWithMessage$default(Job job, String message, Throwable cause, int mask, Object marker) {
        if ((mask & 2) != 0) {
            cause = null;
        }

        JobKt.cancelWithMessage(job, message, cause);
    }

    public static final void cancelJob(CoroutineContext $this$cancelJob, CancellationException cause) {
        Job job = $this$cancelJob.get(Job.Key);
        if (job != null) {
            job.cancel(cause);
        }

    }

    /**
     * Mask bit 1 nulls the cause before forwarding.
     */
    public static void cancelJob$default(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        if ((mask & 1) != 0) {
            cause = null;
        }

        JobKt.cancelJob(context, cause);
    }

    public static final ChildHandle attachHandle(Job $this$attachHandle, ChildHandle child) {
        // The child is wrapped in a ChildHandleNode before it is attached.
        return $this$attachHandle.attachChild(new ChildHandleNode(child));
    }

    public static final Object joinJob(Job $this$joinJob, Continuation<? super TaskResult> $completion) {
        // The job is cancelled with no cause before the join, so the join waits for a cancelled
        // job.
        Job.Default.cancel$default($this$joinJob, null, 1, null);
        Object result = $this$joinJob.joinInternal($completion);
        // If the join suspends, the suspension marker is returned as is. Otherwise the result is
        // TaskResult.INSTANCE.
        return result == IntrinsicsKt.getCoroutineSuspended() ? result : TaskResult.INSTANCE;
    }
}
