package com;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.io.IOException;

/**
 * The image loader's LRU disk cache that can tell how many bytes it holds.
 */
public class SizeAwareDiskCache extends LruDiskCache {

    public SizeAwareDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator,
                              long cacheMaxSize, int cacheMaxFileCount) throws IOException {
        super(cacheDir, reserveCacheDir, fileNameGenerator, cacheMaxSize, cacheMaxFileCount);
    }

    /**
     * The total size of the files in the cache directory, in bytes.
     */
    public long getSize() {
        long size = 0;
        final File[] files = getDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
