package ru.belrolia.reader4.data.gallery;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.Enclosure;

/**
 * One page of the older galleries: the picture's address, its text and the enclosure it came from.
 */
public class DataImage implements Serializable {
    public String url;
    public String description = "";
    public boolean is_nodesc = false;
    private Enclosure enclosure;

    public DataImage() {
    }

    public DataImage(Enclosure enclosure) {
        this.enclosure = enclosure;
        this.url = enclosure.getUrl();
        this.description = enclosure.getDescription();
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }
}
