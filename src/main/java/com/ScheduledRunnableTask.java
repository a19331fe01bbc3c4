/*
 * Adapts a plain Runnable into a kotlinx.coroutines scheduler Task, passing an execute time and
 * task context for the base class to store. run delegates to the runnable and closes out with
 * afterTask on the task context, and toString builds a debug label.
 */
package com;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.Task;
import kotlinx.coroutines.scheduling.TaskContext;

public final class ScheduledRunnableTask extends Task {
    public final Runnable runnable;

    /**
     * executeTime and eventLoop are passed unchanged to Task.
     */
    public ScheduledRunnableTask(Runnable runnable, long executeTime, TaskContext eventLoop) {
        super(executeTime, eventLoop);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        // The finally block runs this.taskContext.afterTask() even when the runnable throws. The
        // exception still propagates.
        try {
            this.runnable.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        // The label has the form Task[SimpleName@hexAddress, submissionTime, taskContext], built
        // from the runnable rather than from this task.
        return new StringBuilder()
                .append("Task[")
                .append(DebugStringsKt.getClassSimpleName(runnable))
                .append('@')
                .append(DebugStringsKt.getHexAddress(runnable))
                .append(", ")
                .append(this.submissionTime)
                .append(", ")
                .append(this.taskContext)
                .append(']')
                .toString();
    }
}
