/*
 * Wraps reactions data from a JSON object in a new ComplexBodyItem. It returns null at once when
 * the id or the issuer is empty; otherwise the container holds whatever ReactionsParser builds.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.belrolia.reader4.data.article.IBodyItem;
import ru.belrolia.reader4.data.article.body.ComplexBodyItem;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;

public final class BodyItemBuilder {
    public static final BodyItemBuilder INSTANCE = new BodyItemBuilder();

    @Nullable
    public final synchronized IBodyItem createBodyItem(@NotNull JsonObject json, @NotNull String pId, @NotNull String pIssuer, @Nullable String str) {
        ReactionsBodyItem buildItem;

        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(pId, "pId");
        Intrinsics.checkNotNullParameter(pIssuer, "pIssuer");
        if (TextUtils.isEmpty(pId)) {
            return null;
        }
        if (TextUtils.isEmpty(pIssuer)) {
            return null;
        }
        ComplexBodyItem root = new ComplexBodyItem();
        // ReactionsParser may return null. The container is still returned, only empty, so a
        // non-null result does not prove a reactions item was found.
        buildItem = ReactionsParser.buildItem(json, pId, pIssuer, str);
        if (buildItem != null) {
            root.addItem(buildItem);
        }
        return root;
    }
}
