package ru.belrolia.reader4.data.gallery;

/**
 * A gallery page that shows a native ad, found in the ad cache by its hash.
 */
public class DataImageAds extends DataImage {
    private int contentAdHash;

    public int getContentAdHash() {
        return contentAdHash;
    }

    public void setContentAdHash(int contentAdHash) {
        this.contentAdHash = contentAdHash;
    }
}
