package ru.belrolia.reader4.event.favorite;

import java.util.ArrayList;

import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.event.BaseEvent;

/**
 * The favourite articles: the native engine fills the list and posts the bundle.
 */
public class FavoriteBundle extends BaseEvent {
    private final ArrayList<IArticle> list = new ArrayList<>();

    public ArrayList<IArticle> getList() {
        return list;
    }
}
