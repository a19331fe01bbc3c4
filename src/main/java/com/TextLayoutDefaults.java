/*
 * Fixed text layout defaults, set once in the static initializer and read through getters: normal
 * alignment, first-strong text direction with a left-to-right fallback, and a maxLines of 8.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;

public final class TextLayoutDefaults {
    public static final TextLayoutDefaults instance = new TextLayoutDefaults();
    public static final int maxLines = 8;
    public static final TextDirectionHeuristic textDirection;
    public static final Layout.Alignment alignment;

    public final Layout.Alignment getAlignment() {
        return alignment;
    }

    public final TextDirectionHeuristic getTextDirection() {
        return textDirection;
    }

    static {
        // FIRSTSTRONG_LTR takes direction from the first strongly directional character and uses
        // left-to-right when there is none.
        TextDirectionHeuristic direction = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        Intrinsics.checkNotNullExpressionValue(direction, "FIRSTSTRONG_LTR");
        alignment = Layout.Alignment.ALIGN_NORMAL;
        textDirection = direction;
    }
}
