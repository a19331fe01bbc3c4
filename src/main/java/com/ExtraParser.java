package com;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ru.belrolia.reader4.data.article.ArticleFull;

/**
 * Reads the commenting settings of a full article from its "extra" object: isCommentingEnabled,
 * commentingTtl and commentingExpiresAt. Absent or non-primitive values are left unset.
 */
public final class ExtraParser {
    public static final ExtraParser INSTANCE = new ExtraParser();

    public final synchronized void parse(JsonObject extra, ArticleFull article) {
        JsonElement enabled = extra.get("isCommentingEnabled");
        if (enabled != null && enabled.isJsonPrimitive()) {
            article.setIsCommentingEnabled(enabled.getAsBoolean());
        }
        JsonElement ttl = extra.get("commentingTtl");
        if (ttl != null && ttl.isJsonPrimitive()) {
            article.setCommentingTtl(ttl.getAsLong());
        }
        JsonElement expiresAt = extra.get("commentingExpiresAt");
        if (expiresAt != null && expiresAt.isJsonPrimitive()) {
            article.setCommentingExpiresAt(expiresAt.getAsLong());
        }
    }
}
