package ru.belrolia.reader4.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.ui.ArticleView;

/**
 * One part of an article shown by ArticleView: built once, then asked for its view.
 */
public abstract class BaseItem {
    protected final ArticleView articleView;
    protected final Context context;
    protected final Feed feed;

    protected BaseItem(ArticleView articleView) {
        this.articleView = articleView;
        this.context = articleView.getContext();
        this.feed = articleView.feed;
    }

    public abstract void buildViews();

    public abstract View createView();

    public abstract void refresh();

    public abstract void onClose();

    /**
     * Lets the text view's links take taps.
     */
    protected void prepareTextView(TextView view) {
        view.setLinksClickable(true);
    }

    /**
     * An empty view, shown when the item has nothing to show.
     */
    protected View createFallbackView() {
        return new View(context);
    }
}
