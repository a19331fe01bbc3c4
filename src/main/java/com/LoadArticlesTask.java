package com;

import ru.belrolia.reader4.event.BaseStateEvent;
import ru.belrolia.reader4.event.DoFinish;

/**
 * Loads the handshake, the app's map of feeds and sources. The answer is posted as the given
 * state event, or as DoFinish when none was given; status 2 means loaded, 1 failed.
 */
public class LoadArticlesTask extends ExecutorAsyncTask<Void, Void, Integer> {
    private final BaseStateEvent stateEvent;
    private boolean forceRefresh;

    public LoadArticlesTask() {
        this(null);
    }

    public LoadArticlesTask(BaseStateEvent stateEvent) {
        this.stateEvent = stateEvent;
    }

    /**
     * A forced refresh replaces the handshake in use with the fetched one.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        if (forceRefresh) {
            ApiConfig.setForceRefresh(true);
        }
        final String error = ApiConfig.fetchHandshake();
        return error == null && ApiConfig.isHandshakeLoaded() ? 2 : 1;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (stateEvent != null) {
            stateEvent.setStatusCode(status);
            EventBusManager.getInstance().post(stateEvent);
        } else {
            EventBusManager.getInstance().post(new DoFinish(status));
        }
    }
}
