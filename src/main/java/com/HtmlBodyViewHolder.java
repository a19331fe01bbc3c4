/*
 * Renders an article body item's HTML in a TextView with clickable links. If the hosting activity
 * implements ArticleLinkListener, clicks go through a DeepLinkHandler; otherwise the platform
 * LinkMovementMethod handles them. bindItem normalizes and formats the HTML, passes the raw HTML
 * to the link handler, and reapplies colours and font size.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

/**
 * ViewHolder for html
 */
public final class HtmlBodyViewHolder extends BaseArticleHolder {

    public final TextView htmlView;
    public DeepLinkHandler linkHandler;
    /**
     * Field initializers run after super(itemView), so itemView is already set when this dimension
     * is read.
     */
    public final float baseTextSize = itemView.getResources().getDimension(R.dimen.article_html_text_size_body);
    public float textSize = Float.MIN_NORMAL;

    public HtmlBodyViewHolder(View itemView) {
        super(itemView);
        View htmlViewRef = itemView.findViewById(R.id.item_article_html_value_text_view);
        // Throws if the view id is missing from the layout, instead of failing later on a null
        // view.
        Intrinsics.checkNotNullExpressionValue(htmlViewRef, "itemView.findViewById(R.…cle_html_value_text_view)");
        htmlView = (TextView) htmlViewRef;
        htmlView.setTypeface(TypefaceProvider.getInstance().getBodyTypeface());

        htmlView.setLinksClickable(true);


        AppCompatActivity activity = ActivityUtils.getActivity(itemView.getContext());
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(itemView.context)");
        // Links route through the activity only when it implements ArticleLinkListener.
        // linkHandler stays null otherwise, and bindItem checks for that.
        if (activity instanceof ArticleLinkListener) {
            linkHandler = new DeepLinkHandler((ArticleLinkListener) activity);

            htmlView.setMovementMethod(new LinkMovement(linkHandler));
        } else {
            htmlView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));
        htmlView.setTextColor(ThemeColors.getTextColor(itemView.getContext(), mTheme));
        htmlView.setLinkTextColor(ThemeColors.getLinkColor(itemView.getContext(), mTheme));
    }


    public final void setupTypefaceSize() {
        int fontPercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        // The percentage defaults to 100. The scaled size is kept in textSize as well as applied.
        this.textSize = FontSizeUtils.scaleFontSize(fontPercent, this.baseTextSize);
        htmlView.setTextSize(this.textSize);
    }

    public final void bindItem(final BodyItem pData) {
        Intrinsics.checkNotNullParameter(pData, "pData");

        String normalizedHtml;
        String str = pData.getHtml();
        // When getHtml returns null, setText is not called and the view keeps whatever text it
        // already had.
        if (str != null) {
            normalizedHtml = FontSizeUtils.normalizeHtml(str);
            htmlView.setText(HtmlFormatter.format(normalizedHtml));
        }

        if (linkHandler != null) {
            // The handler gets the raw HTML, not the normalized text shown in the view.
            linkHandler.setSource(pData.getHtml());
        }

        setupScheme();
        setupTypefaceSize();
    }
}
