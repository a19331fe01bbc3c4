/*
 * Holds a span style and a paragraph style as one value, either of which may be null, with value
 * equality, a matching hash and a readable string.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.ui.text.PlatformParagraphStyle;
import androidx.compose.ui.text.PlatformSpanStyle;

public final class PlatformTextStyle {

    public final PlatformSpanStyle spanStyle;
    public final PlatformParagraphStyle paragraphStyle;

    public PlatformTextStyle(PlatformSpanStyle spanStyle, PlatformParagraphStyle paragraphStyle) {
        this.spanStyle = spanStyle;
        this.paragraphStyle = paragraphStyle;
    }

    /**
     * Only the paragraph style has a getter; spanStyle is read through its public field.
     */
    public final PlatformParagraphStyle getParagraphStyle() {
        return this.paragraphStyle;
    }

    /**
     * Both fields are compared with Intrinsics.areEqual, matching the null handling in hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlatformTextStyle)) return false;
        PlatformTextStyle other = (PlatformTextStyle) o;
        if (!Intrinsics.areEqual(this.paragraphStyle, other.paragraphStyle))
            return false;
        if (!Intrinsics.areEqual(this.spanStyle, other.spanStyle))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: with hashes 7 and 3 the result is 7 * 31 + 3 = 220; a null field adds 0, so two
        // nulls hash to 0.
        int hashCode = (this.spanStyle != null ? this.spanStyle.hashCode() : 0);
        hashCode = hashCode * 31;
        hashCode += (this.paragraphStyle != null ? this.paragraphStyle.hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString() {
        return "PlatformTextStyle(spanStyle=" + this.spanStyle +
                ", paragraphSyle=" + this.paragraphStyle + ")";
    }
}
