/*
 * Worker thread that adds (operation 1) or removes (operation 2) one favorite article, then counts
 * favorites and posts a FavoriteOperationFinishedEvent, carrying a warning text when the count
 * nears the limit. The limit and threshold are static and loaded by the first constructed thread.
 */
package com;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent;

public class FavoriteOperationThread extends Thread {

    public static int favoriteLimit = 0;
    public static int warningThreshold = 0;

    public final String articleId;
    public final String articleKey;
    public final int operation;

    public FavoriteOperationThread(String articleId, String articleKey, int operation) {
        this.articleId = articleId;
        this.articleKey = articleKey;
        this.operation = operation;
        // Zero marks them as not loaded yet. The threshold is a quarter of the limit: limit 200
        // gives 50.
        if (favoriteLimit == 0) {
            favoriteLimit = ApiEngineHelper.getInstance().getLimitFavoriteArticles();
            warningThreshold = favoriteLimit / 4;
        }
    }

    @Override
    public void run() {
        super.run();
        long currentTimeMillis = System.currentTimeMillis();
        boolean editSuccessfuly;
        switch (operation) {
            case 1:
                editSuccessfuly = ApiEngineHelper.getInstance().addFavoriteChecked(ReaderApp.getInstance(), articleId, articleKey);
                break;
            case 2:
                editSuccessfuly = ApiEngineHelper.getInstance().removeFavoriteChecked(ReaderApp.getInstance(), articleId, articleKey);
                break;
            default:
                // Any other code throws here on the worker thread, and no event is posted.
                throw new IllegalArgumentException("Unknown state");
        }
        final int articlesCount = ApiEngineHelper.getInstance().getFavoriteArticlesCount(ReaderApp.getInstance());
        String warningMessage = null;
        // With limit 200 and threshold 50, a successful edit leaving 150 favorites warns, since
        // 150 + 50 >= 200; 149 does not.
        if (editSuccessfuly && articlesCount + warningThreshold >= favoriteLimit) {
            warningMessage = ReaderApp.getInstance().getString(R.string.karman_favorite_counter_warn, articlesCount, favoriteLimit);
        }
        DateFormatter.getInstance().ensureMinDuration(currentTimeMillis, 1000L);
        new FavoriteOperationFinishedEvent(warningMessage).post();
    }

}
