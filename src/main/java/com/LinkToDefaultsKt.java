/*
 * Applies margin defaults before calling linkTo on the target, throwing
 * UnsupportedOperationException when the trailing object argument is non-null.
 */
package com;

public final class LinkToDefaultsKt {
    // Bits 2 and 4 of the mask mark omitted margins, which then default to zero.
    public static void linkToDefault(LinkTarget linkTarget, LayoutAnchors.Anchor anchor, float f, float f2, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: linkTo-VpY3zN4");
        }
        float dp;
        float dp2;
        // Mask 6 zeroes both margins; mask 2 zeroes f but keeps f2.
        if ((i & 2) != 0) {
            dp = DpUtils.dp(0);
        } else {
            dp = f;
        }
        if ((i & 4) != 0) {
            dp2 = DpUtils.dp(0);
        } else {
            dp2 = f2;
        }
        linkTarget.linkTo(anchor, dp, dp2);
    }
}
