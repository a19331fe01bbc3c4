package ru.belrolia.reader4.util.imageloader;

/**
 * The size in pixels an article image is asked for in, and its scale; a gallery picture gives only
 * its width.
 */
public class ArticleImageConfig {
    private final int width;
    private final int height;
    private final int scale;

    public ArticleImageConfig(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public ArticleImageConfig(int width) {
        this(width, 0, 1);
    }

    public int getWidth() {
        return width * scale;
    }

    public int getHeight() {
        return height * scale;
    }
}
