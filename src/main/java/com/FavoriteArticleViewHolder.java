package com;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.ArticleShort;

/**
 * A row of the favourites list: the article's title in the colours of the chosen theme.
 */
public class FavoriteArticleViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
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
    }
}
