package ru.belrolia.reader4.ui.gallery.loader;

/**
 * Loading of a gallery page's picture; its listener hears how the load ended.
 */
public final class GalleryImageLoader {

    public interface LoadListener {
        void success();

        void failed();
    }
}
