/*
 * Builds a photobook body item from JSON by parsing the linked-article fields first and then each
 * media entry in the "photobook" array.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.Media;
import ru.belrolia.reader4.data.article.body.ArticlePhotobookItem;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;

/**
 * Парсер для фотокниг
 */
public final class PhotobookParser
{
    public static final PhotobookParser INSTANCE = new PhotobookParser();

    /**
     * Returns null when the linked-article part fails, when "photobook" is missing or not an
     * array, or when no entry yields a media. Non-object entries and objects that MediaParser
     * turns into null are skipped, and the rest keep their order. The method is synchronized on
     * the shared INSTANCE, so calls run one at a time.
     */
    public final synchronized IBodyItem parse(final JsonObject json) {
        Intrinsics.checkParameterIsNotNull(json, "json");

        final LinkedArticleItem articleItem = LinkedArticleParser.parseDefault(LinkedArticleParser.INSTANCE, json, false, false, 4, null);

        if (articleItem == null) {
            return null;
        }

        final ArticlePhotobookItem item = new ArticlePhotobookItem(articleItem);

        if (!json.has("photobook")) {
            return null;
        }

        final JsonElement elementList = json.get("photobook");

        if (!elementList.isJsonArray()) {
            return null;
        }

        ArrayList<Media> mediaList = new ArrayList<Media>();

        final JsonArray array = elementList.getAsJsonArray();
        final int size = array.size();

        // Example: an array holding one valid media object, a number, and an object that
        // MediaParser returns null for yields a one-element list.
        for (int i = 0; i < size; ++i) {
            final JsonElement elementMedia = array.get(i);

            if (!elementMedia.isJsonObject()) {
                continue;
            }

            final MediaParser mediaParser = MediaParser.INSTANCE;
            final JsonObject mediaObject = elementMedia.getAsJsonObject();
            Intrinsics.checkNotNullExpressionValue(mediaObject, "elementMedia.asJsonObject");
            final Media media = mediaParser.parse(mediaObject);

            if (media == null) {
                continue;
            }

            mediaList.add(media);
        }

        if (mediaList.isEmpty()) {
            return null;
        }

        item.setMedias(mediaList);

        return item;
    }
}
