/*
 * Adds an article to the favourites off the calling thread and reports the outcome through Event10
 * with the article's id.
 */
package ru.belrolia.reader4.request;

import com.ApiConfig;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.AbstractData;
import ru.belrolia.reader4.event.Event10;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Adds the article to the favourites and posts its new state as Event10.
 */
public class FavoriteAdder {
    public void execute(AbstractData[] items) {
        // Only the first item is used; any further items are ignored.
        final String id = items[0].getId();
        ThreadHelper.runParallel("add favorite " + id, new ThreadHelper.Task<Boolean>() {
            @Override
            public Boolean run() {
                return ApiEngineHelper.getInstance().addFavoriteChecked(ReaderApp.getInstance2(), ApiConfig.getIssuer(), id);
            }

            @Override
            public void onResult(ThreadHelper.ThreadStatus status, Boolean added) {
                // A false or null result posts 0, so a failed add leaves listeners seeing the
                // article as not a favourite; 1 is posted only when the call returns true.
                Event10.send(id, Boolean.TRUE.equals(added) ? 1 : 0);
            }
        });
    }
}
