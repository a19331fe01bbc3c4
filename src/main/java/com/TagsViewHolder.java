/*
 * Shows a body item's tags by handing the whole item to TagsView. Every bind reapplies the theme
 * background.
 */
package com;

import android.view.View;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.TagsBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.ui.view.TagsView;

public class TagsViewHolder extends BaseArticleHolder {

    public final TagsView tagsView;

    public TagsViewHolder(View itemView) {
        super(itemView);
        tagsView = itemView.findViewById(R.id.item_body_tags_view);
    }

    public void bindItem(TagsBodyItem item) {
        // TagsView builds the tag display from the whole item.
        tagsView.bindTags(item);
        setupScheme();
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));
    }
}
