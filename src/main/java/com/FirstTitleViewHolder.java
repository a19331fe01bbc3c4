/*
 * Shows an article's headline as the first body row, using header colours and the headline
 * typeface scaled by the user's font setting.
 */
package com;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.BaseBodyItem;
import ru.belrolia.reader4.data.article.body.HeadlineBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class FirstTitleViewHolder extends BaseArticleHolder {

    public final TextView titleView;
    public final View rootView;
    /**
     * Always null here.
     */
    public final View placeholderView;

    public FirstTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.first_item_article_title_value_text_view);
        titleView.setTypeface(TypefaceProvider.getInstance().getHeadlineTypeface());

        rootView = itemView.findViewById(R.id.first_item_article_title_root_view);
        placeholderView = null;
    }

    @Override
    public void setupScheme() {
        rootView.setBackgroundColor(ThemeColors.getHeaderBackgroundColor(itemView.getContext(), mTheme));
        titleView.setTextColor(ThemeColors.getHeaderTextColor(itemView.getContext(), mTheme));
    }

    public final void setupTypefaceSize() {
        Context c = itemView.getContext();
        // The base size is read from resources on each call, then scaled by the user's font
        // percentage, which defaults to 100.
        final float baseTextSize = c.getResources().getDimension(R.dimen.text_size_article_title);
        int fontPercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        final float textSize = FontSizeUtils.scaleFontSize(fontPercent, baseTextSize);

        titleView.setTextSize(textSize);
    }

    public void bindItem(BaseBodyItem item) {
        mCurrentBodyItem = item;
        // Defaults to an empty string, so an item that is not a HeadlineBodyItem clears any title
        // left from a previous bind.
        String title = "";
        if (mCurrentBodyItem instanceof HeadlineBodyItem) {
            HeadlineBodyItem headlineBodyItem = (HeadlineBodyItem) mCurrentBodyItem;
            title = headlineBodyItem.getTitle();
        }
        titleView.setText(title);
        setupTypefaceSize();
        setupScheme();

        // postInvalidate can be called from any thread and requests a redraw after the text and
        // style changes.
        itemView.postInvalidate();
    }

}
