/*
 * Converts between the Compose float Rect and Android's Rect and RectF, mapping left, top, right
 * and bottom one to one.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Rect;
import android.graphics.RectF;

import org.jetbrains.annotations.NotNull;

public final class RectConvertersKt {
    @NotNull
    public static final Rect toRect(@NotNull androidx.compose.ui.geometry.Rect floatRect) {
        Intrinsics.checkNotNullParameter(floatRect, "<this>");
        // The int casts truncate toward zero rather than round: 10.7 becomes 10 and -2.5 becomes
        // -2. A NaN edge becomes 0, and values beyond int range clamp to its limits.
        return new Rect((int) floatRect.getLeft(), (int) floatRect.getTop(), (int) floatRect.getRight(), (int) floatRect.getBottom());
    }

    @NotNull
    public static final RectF toRectF(@NotNull androidx.compose.ui.geometry.Rect floatRect) {
        Intrinsics.checkNotNullParameter(floatRect, "<this>");
        // Float to float, so the edges carry over unchanged.
        return new RectF(floatRect.getLeft(), floatRect.getTop(), floatRect.getRight(), floatRect.getBottom());
    }

    @NotNull
    public static final androidx.compose.ui.geometry.Rect toFloatRect(@NotNull Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "<this>");
        // Ints widen to floats exactly for magnitudes up to 2^24; larger coordinates may round.
        return new androidx.compose.ui.geometry.Rect(rect.left, rect.top, rect.right, rect.bottom);
    }
}
