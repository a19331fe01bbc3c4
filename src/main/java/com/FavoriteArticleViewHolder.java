/*
 * bind paints the row in the theme stored by setTheme and shows the article's title. A tap builds
 * an ActivityStarter for ArticleActivity carrying the article's id, issuer, URL, title and
 * isArticleLoaded true. It is then posted to the app's main handler.
 */
package com;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader.R;
import ru.belrolia.reader.activity.ArticleActivity;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.ArticleShort;

/**
 * A row of the favourites list: the article's title in the colours of the chosen theme. A tap opens
 * the article from the article cache, where the favourite is kept.
 */
public class FavoriteArticleViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    /**
     * Starts at 0 and is read by bind, so setTheme has to come before bind for the chosen colours
     * to show.
     */
    private int theme;

    public FavoriteArticleViewHolder(View itemView, int activityTheme) {
        super(itemView);
        title = itemView.findViewById(R.id.favorite_title);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void bind(ArticleShort article, int position) {
        itemView.setBackgroundColor(ThemeColors.getItemBackgroundColor(itemView.getContext(), theme));
        title.setTextColor(ThemeColors.getTitleTextColor(itemView.getContext(), theme));
        title.setText(article.getTitle());
        // Replaced on every bind with one capturing this article, so a recycled row opens the
        // article it now shows.
        itemView.setOnClickListener(v -> {
            final ActivityStarter starter = new ActivityStarter.Builder(ArticleActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putString("ArticleId", article.getId())
                    .putString("Issuer", article.getIssuer())
                    .putString("Url", article.getUrl() != null ? article.getUrl() : "")
                    .putString("Title", article.getTitle())
                    .putBoolean("isArticleLoaded", true)
                    .build();
            // The starter is posted to the main handler, so the activity starts later on the main
            // thread rather than inside the click.
            ReaderApp.getInstance2().getMainHandler().post(starter);
        });
    }
}
