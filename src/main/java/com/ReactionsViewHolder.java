/*
 * Gives the whole reactions item to ReactionsView, which draws it. The holder itself only records
 * mCurrentBodyItem and applies the theme. setupScheme passes mTheme on to the view, so the view is
 * recoloured together with the background. bind calls it after binding, so new content takes the
 * current theme.
 */
package com;

import android.view.View;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.ReactionsView;

/**
 * The reactions under an article, with their counts; a tap on one sends it.
 */
public class ReactionsViewHolder extends BaseArticleHolder {
    private final ReactionsView reactionsView;

    public ReactionsViewHolder(View itemView) {
        super(itemView);
        reactionsView = itemView.findViewById(R.id.item_body_reactions_view);
    }

    public void bind(ReactionsBodyItem item) {
        mCurrentBodyItem = item;
        reactionsView.bind(item);
        setupScheme();
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        reactionsView.setupScheme(mTheme);
    }
}
