// Stand-in for the Yandex Mobile Ads SDK's AdSize (no registry serves a usable SDK): only holds the size.
package com.yandex.mobile.ads.banner;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width and height in dp. */
    public static AdSize flexibleSize(int width, int height) {
        return new AdSize(width, height);
    }
}
