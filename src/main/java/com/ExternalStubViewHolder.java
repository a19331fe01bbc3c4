/*
 * Shows a placeholder block for external content, with a description and a button that opens the
 * item's URL in a browser.
 */
package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.ExternalStubBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class ExternalStubViewHolder extends BaseArticleHolder {

    public final Button button;

    public final TextView descriptionView;

    /**
     * Read by the button's click handler at click time, so the handler always uses the item from
     * the latest bindItem.
     */
    public ExternalStubBodyItem item;

    public final float textSize;

    public ExternalStubViewHolder(View itemView) {
        super(itemView);

        descriptionView = itemView.findViewById(R.id.external_stub_description_text_view);
        descriptionView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());

        button = itemView.findViewById(R.id.external_stub_button_view);

        button.setOnClickListener(view -> {
            // The click does nothing before the first bind or when the item has no URL.
            if (item == null) return;
            if (TextUtils.isEmpty(item.getUrl())) return;

            ArticleIntentUtils.openInBrowser(view.getContext(), item.getUrl());
        });

        // Base size in the linked-article dimension, scaled per bind by the user's font
        // percentage.
        textSize = itemView.getResources().getDimension(R.dimen.linked_article_text_size_body);
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));
        descriptionView.setTextColor(ThemeColors.getSecondaryTextColor(itemView.getContext(), mTheme));
    }

    /**
     * The percentage defaults to 100, and only the description text is resized.
     */
    public final void setupTypefaceSize() {
        int fontPercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        float size = FontSizeUtils.scaleFontSize(fontPercent, textSize);

        descriptionView.setTextSize(size);
    }

    /**
     * Stores the item for the click handler, then reapplies colours and text size. No text is set
     * here.
     */
    public void bindItem(ExternalStubBodyItem item) {
        this.item = item;
        setupScheme();
        setupTypefaceSize();
    }
}
