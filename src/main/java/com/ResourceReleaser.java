package com;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees what an article screen leaves behind when it is destroyed: the decoded images held in
 * memory.
 */
public final class ResourceReleaser {

    private ResourceReleaser() {
    }

    public static void release() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
