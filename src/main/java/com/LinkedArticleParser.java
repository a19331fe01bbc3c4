package com;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import ru.belrolia.reader4.data.article.body.LinkedArticleItem;

/**
 * Reads a link to another article in an article's content ({id, issuer, title, url}) into a
 * LinkedArticleItem.
 */
public final class LinkedArticleParser {
    public static final LinkedArticleParser INSTANCE = new LinkedArticleParser();

    /**
     * Null without an id, an issuer or a url, which the screen needs to open the article.
     */
    public synchronized LinkedArticleItem parse(JsonObject json, boolean isShowReadAlso, boolean isShowTopMargin) {
        final LinkedArticleItem item = new LinkedArticleItem();
        item.setId(MediaParser.string(json, "id"));
        item.setIssuer(MediaParser.string(json, "issuer"));
        item.setTitle(MediaParser.string(json, "title"));
        item.setUrl(MediaParser.string(json, "url"));
        if (TextUtils.isEmpty(item.getId()) || TextUtils.isEmpty(item.getIssuer()) || TextUtils.isEmpty(item.getUrl())) {
            return null;
        }
        item.setShowReadAlso(isShowReadAlso);
        item.setShowTopMargin(isShowTopMargin);
        return item;
    }

    /**
     * parse with the arguments whose bit is set in mask left at their defaults (bit 4: no top
     * margin).
     */
    public static LinkedArticleItem parseDefault(LinkedArticleParser parser, JsonObject json, boolean isShowReadAlso,
                                                 boolean isShowTopMargin, int mask, Object unused) {
        return parser.parse(json, isShowReadAlso, (mask & 4) == 0 && isShowTopMargin);
    }
}
