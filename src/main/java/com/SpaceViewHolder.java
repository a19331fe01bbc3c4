package com;

import android.view.View;

import ru.belrolia.reader4.data.article.body.SpaceItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

/**
 * An empty gap between body rows, in the background colour of the theme.
 */
public class SpaceViewHolder extends BaseArticleHolder {

    public SpaceViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(SpaceItem item) {
        mCurrentBodyItem = item;
        setupScheme();
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
    }
}
