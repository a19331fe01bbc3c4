package com;

import android.text.TextUtils;

import ru.belrolia.reader4.data.article.Media;

/**
 * Checks on the media the player service holds.
 */
public final class MediaChecker {

    private MediaChecker() {
    }

    /**
     * A media can be played when it has a source url.
     */
    public static boolean isPlayable(Media media) {
        return !TextUtils.isEmpty(media.getSourceUrl());
    }
}
