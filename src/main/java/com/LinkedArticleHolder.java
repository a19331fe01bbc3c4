/*
 * Shows a link to a related article, with an optional read-also label and an optional top spacer,
 * and opens the linked article when tapped. bind stores the item and sets the title and
 * visibilities, then applies theme colors and rescales both text sizes from the font-size setting.
 */
package com;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class LinkedArticleHolder extends BaseArticleHolder
{
    public final View topMarginView;
    public final ViewGroup backgroundLayout;
    public final TextView titleView;
    public final TextView readAlsoView;

    public LinkedArticleItem linkedArticle;

    public final float readAlsoBaseSize;
    public final float bodyBaseSize;
    public float readAlsoTextSize;
    public float bodyTextSize;

    public LinkedArticleHolder(final View itemView) {
        super(itemView);

        // Both sizes hold Float.MIN_NORMAL until setupTypefaceSize computes real values.
        readAlsoTextSize = Float.MIN_NORMAL;
        bodyTextSize = Float.MIN_NORMAL;

        titleView = (TextView) itemView.findViewById(R.id.linked_view_text_view);
        titleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());

        readAlsoView = (TextView) itemView.findViewById(R.id.linked_view_read_also_text_view);
        readAlsoView.setTypeface(TypefaceProvider.getInstance().getLabelTypeface());

        backgroundLayout = (ViewGroup) itemView.findViewById(R.id.linked_view_background_layout);
        topMarginView = itemView.findViewById(R.id.linked_view_top_margin_text_view);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taps before bind are ignored. The hosting context must implement
                // ArticleLinkListener, or the cast throws ClassCastException on tap.
                if (linkedArticle == null) {
                    return;
                }
                ((ArticleLinkListener) itemView.getContext()).onArticleLinkSelected(linkedArticle);
            }
        });

        // The base sizes are read once from dimension resources in pixels and never change; only
        // the scaled copies are recomputed.
        readAlsoBaseSize = itemView.getResources().getDimension(R.dimen.linked_article_text_size_read_also);
        bodyBaseSize = itemView.getResources().getDimension(R.dimen.linked_article_text_size_body);
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), mTheme));
        titleView.setTextColor(ThemeColors.getTitleColor(itemView.getContext(), mTheme));
        backgroundLayout.setBackgroundColor(ThemeColors.getLinkedBackgroundColor(itemView.getContext(), mTheme));
    }

    /**
     * Reads the font-size percentage setting, using 100 when it is unset, and scales both base
     * sizes through FontSizeUtils before applying them. Because bind calls this every time, a
     * changed setting shows on the next bind.
     */
    public final void setupTypefaceSize() {
        final int percent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        readAlsoTextSize = FontSizeUtils.scaleTextSize(percent, readAlsoBaseSize);
        bodyTextSize = FontSizeUtils.scaleTextSize(percent, bodyBaseSize);
        readAlsoView.setTextSize(readAlsoTextSize);
        titleView.setTextSize(bodyTextSize);
    }

    public void bind(LinkedArticleItem item) {
        linkedArticle = item;
        titleView.setText(FontSizeUtils.formatText(item.getLinkedArticleTitle()));
        if(item.isShowReadAlso()) {
            readAlsoView.setVisibility(View.VISIBLE);
        } else {
            readAlsoView.setVisibility(View.GONE);
        }

        if(item.isShowTopMargin()) {
            topMarginView.setVisibility(View.VISIBLE);
        } else {
            topMarginView.setVisibility(View.GONE);
        }

        setupScheme();
        setupTypefaceSize();
    }
}
