/*
 * Returns a per-install UUID. It reads the UUID from private preferences; when none is stored, it
 * generates a random one, saves it with apply and returns it. "noUUID" is returned only when
 * generation throws, since both a stored and a generated value are non-empty by then.
 */
package ru.belrolia.reader5.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.UUID;

/**
 * Keeps one random UUID in the "ru.belrolia.reader" preferences under the key "uuid".
 */
public final class UuidHelper {
    public static final int $stable = 0;
    public static final UuidHelper INSTANCE = new UuidHelper();
    private static final String key = "uuid";
    private static final String noUuid = "noUUID";

    private UuidHelper() {
    }

    public final String getUUID(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("ru.belrolia.reader", 0);
        // Mode 0 is Context.MODE_PRIVATE; a missing entry reads as "", so the empty branch below
        // covers both absent and blank values.
        String string = sharedPreferences != null ? sharedPreferences.getString(key, "") : null;
        if (string == null) {
            string = "";
        }
        if (TextUtils.isEmpty(string)) {
            try {
                string = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(string, "randomUUID().toString()");
            } catch (Exception e) {
                return noUuid;
            }
            if (sharedPreferences != null) {
                SharedPreferences.Editor editorEdit = sharedPreferences.edit();
                editorEdit.putString(key, string);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later call in this process sees the same UUID.
                editorEdit.apply();
            }
        }
        return TextUtils.isEmpty(string) ? noUuid : string;
    }
}
