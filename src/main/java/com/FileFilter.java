package com;

import java.io.File;

public interface FileFilter<T> {
    /**
     * Decides whether inputFile is accepted, given its song info and the load options.
     */
    boolean accept(T songInfo, File inputFile, LoadOptions options);
}
