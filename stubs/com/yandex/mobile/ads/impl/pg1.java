// Stand-in for the Yandex Mobile Ads SDK's R8-named internal class pg1 (no registry serves it), which the
// copied library code in com/ refers to; it has only what that code uses.
package com.yandex.mobile.ads.impl;

public final class pg1 {
    private pg1() {
    }

    /** No extractors: the stand-in SDK plays no media. */
    public static ls[] ʻ() {
        return new ls[0];
    }
}
