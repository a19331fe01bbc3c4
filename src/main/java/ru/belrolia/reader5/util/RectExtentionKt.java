/*
 * Computes the horizontal midpoint of a rect with integer division; for example, left 10 and right
 * 15 give 12.
 */
package ru.belrolia.reader5.util;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

public final class RectExtentionKt {
    public static final int getMiddleX(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "<this>");
        return rect.left + ((rect.right - rect.left) / 2);
    }
}
