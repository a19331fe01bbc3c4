package com;

import ru.belrolia.reader4.ReaderApp;

/**
 * Opens the source of a media on the main thread.
 */
public class SourceUrlTask implements Runnable {
    private final String url;

    public SourceUrlTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        ReaderApp.getInstance2().getMainHandler().post(
                () -> ArticleIntentUtils.openInBrowser(ReaderApp.getInstance2(), url));
    }
}
