/*
 * A photobook link: a copied article link plus its media, shown with the inherited link view type
 * 20.
 */
package ru.belrolia.reader4.data.article.body;

import java.util.ArrayList;
import java.util.Objects;

import ru.belrolia.reader4.data.article.Media;

/**
 * A link to a photobook article with the photos it shows.
 */
public class ArticlePhotobookItem extends LinkedArticleItem {

    private ArrayList<Media> mMedias;

    /**
     * Copies the link and its flags from item; the media list is not copied and starts null.
     */
    public ArticlePhotobookItem(LinkedArticleItem item) {
        super(item);
        mType = getClass().getSimpleName();
    }

    public ArrayList<Media> getMedias() {
        return mMedias;
    }

    public void setMedias(ArrayList<Media> medias) {
        mMedias = medias;
    }

    @Override
    public boolean equals(Object o) {
        // The cast runs only after super.equals has checked that o is the same class.
        return super.equals(o) && Objects.equals(mMedias, ((ArticlePhotobookItem) o).mMedias);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mMedias);
    }
}
