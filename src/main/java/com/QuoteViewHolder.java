/*
 * Shows one quote item of an article body: the formatted quote, an author line that appears only
 * when there is a name, a text size scaled by the stored font percentage, and the theme colours.
 * The constructor finds the views once and fixes the typeface and the base size. bind records the
 * item, fills the views and then calls setupScheme, so the colours follow the current mTheme.
 */
package com;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.body.QuoteItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

/**
 * A quotation in the body with the name of the one quoted under it, at the user's font size.
 */
public class QuoteViewHolder extends BaseArticleHolder {
    private final TextView quoteView;
    private final TextView authorView;
    /**
     * Read once from the dimension resource, in pixels, and rescaled on every bind.
     */
    private final float baseTextSize;

    public QuoteViewHolder(View itemView) {
        super(itemView);
        quoteView = itemView.findViewById(R.id.item_body_quote_text_view);
        authorView = itemView.findViewById(R.id.item_body_quote_author_text_view);
        quoteView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        baseTextSize = itemView.getResources().getDimension(R.dimen.article_html_text_size_body);
    }

    public void bind(QuoteItem item) {
        mCurrentBodyItem = item;
        // A null quote becomes empty text, so a recycled holder never keeps the previous item's
        // quote.
        quoteView.setText(item.getQuote() == null ? "" : HtmlFormatter.format(item.getQuote()));
        Author author = item.getAuthor();
        // GONE leaves no gap when the author or name is missing. The VISIBLE branch is still
        // needed because a recycled holder may have been hidden by an earlier item.
        if (author != null && !TextUtils.isEmpty(author.getName())) {
            authorView.setText(author.getName());
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setVisibility(View.GONE);
        }
        // When nothing is stored, the default of 100 is used.
        int fontPercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        quoteView.setTextSize(FontSizeUtils.scaleFontSize(fontPercent, baseTextSize));
        setupScheme();
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(ctx, mTheme));
        quoteView.setTextColor(ThemeColors.getTextColor(ctx, mTheme));
        authorView.setTextColor(ThemeColors.getSecondaryTextColor(ctx, mTheme));
    }
}
