package com;

import android.text.TextUtils;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Media;

/**
 * Hands a media that the app does not play itself to the system.
 */
public final class MediaLauncher {

    private MediaLauncher() {
    }

    public static void launch(Media media) {
        if (!TextUtils.isEmpty(media.getSourceUrl())) {
            ArticleIntentUtils.openInBrowser(ReaderApp.getInstance2(), media.getSourceUrl());
        }
    }
}
