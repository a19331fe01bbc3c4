/*
 * Provides one shared factory instance whose synchronized method takes a JSON object, issuer and
 * id and returns an IBodyItem.
 */
package com;

import com.google.gson.JsonObject;

import ru.belrolia.reader4.data.article.IBodyItem;

public final class BodyItemFactory {
    public static final BodyItemFactory instance = new BodyItemFactory();

    public final synchronized IBodyItem parseBodyItem(JsonObject json, String pIssuer, String pId) {
        return null;
    }
}
