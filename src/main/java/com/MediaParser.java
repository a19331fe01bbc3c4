package com;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ru.belrolia.reader4.data.article.Media;

/**
 * Reads a media object (a cover, a photobook image) in its API names into a Media.
 */
public final class MediaParser {
    public static final MediaParser INSTANCE = new MediaParser();
    public static final MediaParser instance = INSTANCE;

    /**
     * Null without a non-empty id; the other fields are optional.
     */
    public Media parse(JsonObject json) {
        String id = string(json, "id");
        if (id == null || id.isEmpty()) {
            return null;
        }
        return new Media(id, string(json, "issuer"), string(json, "sourceUrl"), string(json, "downloadUrl"),
                number(json, "type"), string(json, "title"), string(json, "description"), string(json, "copyright"),
                string(json, "posterUrl"), number(json, "posterWidth"), number(json, "posterHeight"), string(json, "etag"));
    }

    static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static int number(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element != null && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber() ? element.getAsInt() : 0;
    }
}
