/*
 * Maps integer codes 0 to 4 to a Layout.Alignment value. Codes 3 and 4 use the left and right
 * constants, which the static block finds by name when the class loads. Any other code, or a
 * missing constant, gives ALIGN_NORMAL.
 */
package com;

import android.text.Layout;

import kotlin.jvm.internal.Intrinsics;

public final class AlignmentResolver {
    public static final AlignmentResolver INSTANCE = new AlignmentResolver();

    public static final Layout.Alignment leftAlignment;
    public static final Layout.Alignment rightAlignment;

    /**
     * Codes 0, 1 and 2 give normal, opposite and center. Codes 3 and 4 give the resolved left and
     * right fields. Any other value, for example 7 or -1, keeps ALIGN_NORMAL.
     */
    public final Layout.Alignment toAlignment(int align) {
        var alignment = Layout.Alignment.ALIGN_NORMAL; // default value
        switch (align) {
            case 0:
                alignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case 2:
                alignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 3:
                alignment = leftAlignment;
                break;
            case 4:
                alignment = rightAlignment;
        }

        return alignment;
    }

    static {
        // The constants are matched by name, so the code never names them directly. If the enum
        // has neither, both fields stay ALIGN_NORMAL.
        var alignments = Layout.Alignment.values();
        var align1 = Layout.Alignment.ALIGN_NORMAL;
        var align2 = Layout.Alignment.ALIGN_NORMAL;
        int i = 0;
        for (int length = alignments.length; i < length; ++i) {
            var candidate = alignments[i];
            if (Intrinsics.areEqual(candidate.name(), "ALIGN_LEFT")) {
                align1 = candidate;
            } else if (Intrinsics.areEqual(candidate.name(), "ALIGN_RIGHT")) {
                align2 = candidate;
            }
        }

        leftAlignment = align1;
        rightAlignment = align2;
    }
}
