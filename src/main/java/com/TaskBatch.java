package com;

import java.util.List;

/**
 * Pairs an id with its task list, and the list is stored as passed, not copied.
 */
public final class TaskBatch implements TaskHolder {
    public final Object taskId;
    public final List<NodeMapper<Recipient, TaskResult>> taskList;

    public TaskBatch(Object id, List<NodeMapper<Recipient, TaskResult>> tasks) {
        Preconditions2.checkNotNullParameter(id, "id");
        Preconditions2.checkNotNullParameter(tasks, "tasks");
        this.taskId = id;
        this.taskList = tasks;
    }
}
