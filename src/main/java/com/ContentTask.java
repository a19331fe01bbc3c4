package com;

/**
 * Downloads the pages of the given handshake sources in the background (ContentLoader keeps them).
 */
public final class ContentTask extends ExecutorAsyncTask<Integer, Void, Void> {
    @Override
    protected Void doInBackground(Integer... sources) {
        for (Integer source : sources) {
            ContentLoader.load(source);
        }
        return null;
    }
}
