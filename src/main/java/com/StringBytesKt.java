package com;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both methods use the same Charsets.ʼ, so fromUtf8Bytes reverses toUtf8Bytes for strings that the
 * charset can encode.
 */
public final class StringBytesKt {

    public static final byte[] toUtf8Bytes(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        byte[] bytes = str.getBytes(Charsets.ʼ);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    public static final String fromUtf8Bytes(byte[] bytes) {
        Intrinsics.checkNotNullParameter(bytes, "<this>");
        return new String(bytes, Charsets.ʼ);
    }
}
