/*
 * Instance methods wrapping java.io.File: build a File from a path, test whether it exists, and
 * read its length in bytes.
 */
package com;

import java.io.File;

public class FileHelper {

    public boolean fileExists(File f) {
        return f.exists();
    }

    public File toFile(String absolutePath) {
        return new File(absolutePath);
    }

    public long fileLength(File f) {
        return f.length();
    }
}
