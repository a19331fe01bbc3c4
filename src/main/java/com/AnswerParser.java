package com;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ru.belrolia.reader4.data.article.AnswerItem;

/**
 * Reads one answer of a quiz question.
 */
public final class AnswerParser {
    public static final AnswerParser instance = new AnswerParser();

    /**
     * Null without a non-empty id and text; isRight, annotation and cover are optional.
     */
    public AnswerItem parse(JsonObject json) {
        String id = MediaParser.string(json, "id");
        String text = MediaParser.string(json, "text");
        if (id == null || id.isEmpty() || text == null || text.isEmpty()) {
            return null;
        }
        JsonElement right = json.get("isRight");
        boolean isRight = right != null && right.isJsonPrimitive() && right.getAsBoolean();
        JsonElement cover = json.get("cover");
        return new AnswerItem(id, text, isRight, MediaParser.string(json, "annotation"),
                cover != null && cover.isJsonObject() ? MediaParser.INSTANCE.parse(cover.getAsJsonObject()) : null);
    }
}
