/*
 * AsyncTask base whose executeOnNamedExecutor asks the application object for an Executor by name
 * and runs the task on it. When no executor comes back, it returns null without running the task.
 */
package com;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

import ru.belrolia.reader4.ReaderApp;

/**
 * Async task based on user specified executor
 */
public abstract class ExecutorAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public final AsyncTask<Params, Progress, Result> executeOnNamedExecutor(final String executorName, final Params... params) {
        final Executor executor = ReaderApp.getInstance2().createExecutor(executorName);
        return executor != null ? executeOnExecutor(executor, params) : null;
    }

}
