/*
 * A font family wrapping a Typeface that is already loaded, with equality, hash and string form
 * based only on that typeface.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoadedFontFamily extends BaseFontFamily {

    @NotNull public final Typeface typeface;

    public LoadedFontFamily(@NotNull Typeface typeface) {
        // The base constructor receives true and null before the typeface is null-checked.
        super(true, null);
        Intrinsics.checkNotNullParameter(typeface, "typeface");
        this.typeface = typeface;
    }

    @NotNull
    public final Typeface getTypeface() {
        return this.typeface;
    }

    @NotNull
    public String toString() {
        return "LoadedFontFamily(typeface=" + this.typeface + ")";
    }

    public int hashCode() {
        return this.typeface.hashCode();
    }

    /**
     * Two families are equal exactly when their typefaces are equal, which keeps this consistent
     * with hashCode.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LoadedFontFamily)) {
            return false;
        }
        return Intrinsics.areEqual(this.typeface, ((LoadedFontFamily) obj).typeface);
    }
}
