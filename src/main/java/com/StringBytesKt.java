package com;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Both methods use the same Charsets.UTF_8, so fromUtf8Bytes reverses toUtf8Bytes for strings that
 * the charset can encode.
 */
public final class StringBytesKt {

    public static final byte[] toUtf8Bytes(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    public static final String fromUtf8Bytes(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        return new String(bytes, Charsets.UTF_8);
    }
}
