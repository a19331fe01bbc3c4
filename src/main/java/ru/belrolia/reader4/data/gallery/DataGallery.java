package ru.belrolia.reader4.data.gallery;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.article.Article;
import ru.belrolia.reader4.data.article.Enclosure;

/**
 * An article's pictures as the older galleries page through them, with the page shown first.
 */
public class DataGallery implements Serializable {
    public String title = "";
    public ArrayList<DataImage> list = new ArrayList<>();
    public int current;

    public DataGallery(int current, Article article) {
        this.current = current;
        this.title = article.getTitle();
        for (Enclosure enclosure : article.getEnclosures()) {
            list.add(new DataImage(enclosure));
        }
    }
}
