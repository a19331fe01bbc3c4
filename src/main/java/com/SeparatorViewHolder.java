/*
 * Draws a separator item, which carries no content of its own. bind only records the item and
 * applies the theme. setupScheme gives the line the delimiter colour and the row the background
 * colour, so it can be called again to recolour without rebinding.
 */
package com;

import android.view.View;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.SeparatorItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

/**
 * A thin line between parts of the body.
 */
public class SeparatorViewHolder extends BaseArticleHolder {
    private final View lineView;

    public SeparatorViewHolder(View itemView) {
        super(itemView);
        lineView = itemView.findViewById(R.id.item_body_separator_line_view);
    }

    public void bind(SeparatorItem item) {
        mCurrentBodyItem = item;
        setupScheme();
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        lineView.setBackgroundColor(ThemeColors.getDelimiterColor(ctx, mTheme));
    }
}
