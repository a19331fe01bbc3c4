/*
 * RecyclerView adapter over an in-memory list of IArticle items, using the theme mode read at
 * construction from the "settings_theme" setting. Only ArticleShort items are bound, through
 * FavoriteArticleViewHolder. Each mutator changes the list and calls notifyDataSetChanged so every
 * row rebinds, and add and remove also post a FavoriteOperationFinishedEvent. Deleting takes two
 * steps: the caller first sets pendingArticle and pendingPosition, then deleteFavoriteArticle
 * passes the article's id to removeFavoriteChecked on a new thread and clears both fields.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.IArticle;
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent;

/**
 * <p>The Adapter of favorite ArticleShort items</p>
 */
public class FavoriteArticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<IArticle> articles2;
    public final Context context;
    public int themeMode;
    /**
     * Article chosen for deletion. deleteFavoriteArticle reads it and resets it to null, and -1 in
     * pendingPosition marks that nothing is pending.
     */
    public IArticle pendingArticle = null;
    public int pendingPosition = -1;
    public int activityTheme;

    public FavoriteArticlesAdapter(final Context context) {
        this.context = context;
        activityTheme = DisplayUtils.getActivityTheme((Activity) context);
        themeMode = ApiEngineHelper.getInstance().getIntValue("settings_theme", 0);
        this.articles2 = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 10, so onCreateViewHolder always takes its case 10 branch.
        // The default branch, which builds an empty placeholder view, is reached only for other
        // type values.
        return 10;
    }

    @Override
    public int getItemCount() {
        if (articles2 == null) {
            return 0;
        } else {
            return articles2.size();
        }
    }

    @Override
    public long getItemId(int position) {
        if (articles2 == null) {
            return 0;
        } else {
            // The id is the article's hashCode, so two articles with equal hash codes share an id.
            return articles2.get(position).hashCode();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        final IArticle indexItem = articles2.get(position);
        // If the item is not an ArticleShort or the holder is not a FavoriteArticleViewHolder, the
        // holder is left unbound and keeps whatever it showed before.
        if (baseHolder instanceof FavoriteArticleViewHolder && indexItem instanceof ArticleShort) {
            final FavoriteArticleViewHolder newsItemHolder = (FavoriteArticleViewHolder) baseHolder;
            newsItemHolder.setTheme(themeMode);
            newsItemHolder.bind((ArticleShort) indexItem, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 10:
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_favorite, parent, false);
                return new FavoriteArticleViewHolder(view, activityTheme);
            default:
                return new EmptyViewHolder(new View(parent.getContext()));
        }
    }

    public void addArticle(IArticle article, int position) {
        this.articles2.add(position, article);
        this.notifyDataSetChanged();
        new FavoriteOperationFinishedEvent("").post();
    }

    public void removeArticle(int position) {
        this.articles2.remove(position);
        this.notifyDataSetChanged();
        new FavoriteOperationFinishedEvent("").post();
    }

    public void deleteFavoriteArticle() {
        if (pendingArticle == null) {
            return;
        }

        // The id is copied into a local before the thread starts, because pendingArticle is set to
        // null below while the thread may still be running.
        final String articleId = ((ArticleShort) pendingArticle).getId();
        final Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                ApiEngineHelper.getInstance().removeFavoriteChecked(ReaderApp.getInstance2(), "rian", articleId);
            }
        };
        t.start();

        pendingArticle = null;
        pendingPosition = -1;
    }

    public IArticle getArticle(int position) {
        // Positions at or past the end return null instead of throwing.
        return this.articles2.size() > position ? this.articles2.get(position) : null;
    }

    public void setArticles(ArrayList<IArticle> articles) {
        // The same list object is cleared and refilled, so any other reference to articles2 sees
        // the new contents.
        this.articles2.clear();
        this.articles2.addAll(articles);
        this.notifyDataSetChanged();
    }

    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
        // Rebinding every row passes the new mode to each holder through setTheme in
        // onBindViewHolder.
        this.notifyDataSetChanged();
    }
}
