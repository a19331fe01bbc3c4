package ru.belrolia.reader4.util.imageloader;

/**
 * The size a picture is asked for from the image server: its width in pixels.
 */
public class ArticleImageConfig {
    private final int width;

    public ArticleImageConfig(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
