/*
 * One shared instance turns the origin JSON into an OriginDesc that is set on the article. A
 * missing or non-primitive field becomes null.
 */
package com;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ru.belrolia.reader4.data.article.ArticleFull;
import ru.belrolia.reader4.data.article.OriginDesc;

/**
 * Reads the "origin" object of a full article ({title, url}) into its origin description.
 */
public final class OriginParser {
    public static final OriginParser INSTANCE = new OriginParser();

    /**
     * Calls are serialized on the shared instance.
     */
    public final synchronized void parse(JsonObject origin, ArticleFull article) {
        article.setOriginDescription(new OriginDesc(string(origin, "title"), string(origin, "url")));
    }

    private static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }
}
