/*
 * Declares a single test on an item, a file and Glide load options.
 */
package com;

import java.io.File;

import com.bumptech.glide.load.Options;

public interface FileFilter<T> {
    boolean accept(T songInfo, File inputFile, Options options);
}
