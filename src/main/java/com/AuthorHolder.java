/*
 * Shows one entry of an article's author list in a single link-capable text view. bind builds a
 * caption from the author's name and list-position code and renders it as HTML. It then reapplies
 * the theme colors and a text size scaled by the stored font-size setting.
 */
package com;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class AuthorHolder extends BaseArticleHolder {
    public final TextView authorView;
    public final float baseTextSize;
    /**
     * Holds the last size applied by setupTypefaceSize; it is Float.MIN_NORMAL until the first
     * bind.
     */
    public float authorTextSize = Float.MIN_NORMAL;

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ColorUtils.getBackgroundColor(itemView.getContext(), mTheme));
        authorView.setTextColor(ColorUtils.getAuthorTextColor(itemView.getContext(), mTheme));
        authorView.setLinkTextColor(ColorUtils.getLinkColor(itemView.getContext(), mTheme));
    }

    public final void setupTypefaceSize() {
        // The setting defaults to 100 when absent and is combined with the dimension read in the
        // constructor.
        int fontMultiplier = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        float size = FontSizeUtils.scaleTextSize(fontMultiplier, baseTextSize);
        authorTextSize = size;
        authorView.setTextSize(size);
    }

    public AuthorHolder(View view) {
        super(view);

        authorView = (TextView) view.findViewById(R.id.item_article_author_value_text_view);
        authorView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());
        baseTextSize = view.getResources().getDimension(R.dimen.article_authors_display_name_text_size_body);
        // LinkMovementMethod lets links inside the HTML caption respond to taps.
        authorView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bind(Author author) {
        String caption = author.getName();
        // Position code 1 prefixes the string resource, code 2 prefixes it and appends a comma,
        // and code 3 only appends a comma. Any other value leaves the bare name. Codes 2 and 3
        // also zero the view's bottom margin.
        int authors = author.getInListOfAuthors();
        if (authors == 1) {
            caption = itemView.getContext().getString(2131886129) + caption;
        } else if (authors == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) authorView.getLayoutParams();
            lp.bottomMargin = 0;
            authorView.setLayoutParams(lp);
            caption = itemView.getContext().getString(2131886129) + caption + ",";
        } else if (authors == 3) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) authorView.getLayoutParams();
            lp.bottomMargin = 0;
            authorView.setLayoutParams(lp);
            caption = caption + ",";
        }

        // An empty caption, such as a null name with an unhandled code, is cleared directly
        // instead of going through the HTML formatter.
        if (TextUtils.isEmpty(caption)) {
            authorView.setText("");
        } else {
            authorView.setText(HtmlFormatter.fromHtml(FontSizeUtils.normalizeText(caption)));
        }

        setupScheme();
        setupTypefaceSize();
    }
}
