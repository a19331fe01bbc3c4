/*
 * TaskHolder that pairs an id object with a list of NodeMapper tasks. Both must be non-null, or
 * the constructor throws.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TaskBatch implements TaskHolder {
    public final Object taskId;
    public final List<NodeMapper<Recipient, TaskResult>> taskList;

    public TaskBatch(Object id, List<NodeMapper<Recipient, TaskResult>> tasks) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(tasks, "tasks");
        this.taskId = id;
        this.taskList = tasks;
    }
}
