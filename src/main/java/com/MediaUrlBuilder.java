package com;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.Media;

/**
 * The URL of a quiz image at a requested size, from the engine.
 */
public final class MediaUrlBuilder {

    /**
     * Null for a null media. The mode flag 1 asks the engine's mode 10, 0 its mode 0.
     */
    public static String buildUrl(ImageRequestSize size, Media media) {
        if (media == null) {
            return null;
        }
        return ApiEngineHelper.getInstance().getImageUrl(ReaderApp.getInstance2(), media.getIssuer(), media.getId(),
                size.height, size.width, size.mode * 10, media.getEtag());
    }
}
