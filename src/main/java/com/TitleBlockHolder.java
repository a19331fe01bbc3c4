/*
 * Shows a block title above a divider line. bind sets the title text and then reapplies the theme
 * colors for the background, title and divider.
 */
package com;

import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.TitleItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class TitleBlockHolder extends BaseArticleHolder {
    public final View bottomLine;
    public final TextView titleView;

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ColorUtils.getBackgroundColor(itemView.getContext(), mTheme));
        titleView.setTextColor(ColorUtils.getTitleColor(itemView.getContext(), mTheme));
        bottomLine.setBackgroundColor(ColorUtils.getDividerColor(itemView.getContext(), mTheme));
    }

    public TitleBlockHolder(View view) {
        super(view);

        titleView = (TextView) view.findViewById(R.id.item_body_block_title_text_view);
        // The typeface is set once per holder, while colors are reapplied on every bind through
        // setupScheme.
        titleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        bottomLine = view.findViewById(R.id.item_body_block_title_bottom_line_view);
    }

    public void bind(TitleItem item) {
        titleView.setText(item.getTitle());

        setupScheme();
    }
}
