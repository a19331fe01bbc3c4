/*
 * Looks up an article's favourite state off the calling thread and hands it back through an event
 * rather than a return value.
 */
package ru.belrolia.reader4.request;

import com.ApiConfig;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.Event10;
import ru.belrolia.reader4.util.ThreadHelper;

/**
 * Reads whether the opened article is a favourite and posts it as Event10 (1 favourite, 0 not).
 */
public class ArticleLoader {
    public void execute(String[] ids) {
        // Only the first id is used; any further ids in the array are ignored.
        final String id = ids[0];
        ThreadHelper.runParallel("article state " + id, new ThreadHelper.Task<Integer>() {
            @Override
            public Integer run() {
                return ApiEngineHelper.getInstance().isArticleFavorite(ReaderApp.getInstance2(), ApiConfig.getIssuer(), id) ? 1 : 0;
            }

            @Override
            public void onResult(ThreadHelper.ThreadStatus status, Integer result) {
                // A null result posts nothing, so listeners get no event rather than a wrong
                // state.
                if (result != null) {
                    Event10.send(id, result);
                }
            }
        });
    }
}
