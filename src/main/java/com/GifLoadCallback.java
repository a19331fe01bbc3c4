package com;

/**
 * Told where a downloaded GIF was saved, or that its download failed.
 */
public interface GifLoadCallback {
    void onLoaded(String filePath);

    void onLoadError(String filePath);
}
