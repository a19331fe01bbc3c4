package com;

import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.data.article.body.RelapTitleItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.relap.RelapWrap;
import ru.belrolia.reader4.relap.ThreadRecommendationIncome;
import ru.belrolia.reader4.relap.model.RelapCacheItem;

/**
 * The title over the recommended articles; it disappears when the recommendations could not be
 * had.
 */
public class RecommendationHolder extends BaseArticleHolder {
    private final View bottomLine;
    private final TextView titleView;

    public RecommendationHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.item_body_block_title_text_view);
        titleView.setTypeface(TypefaceProvider.getInstance().getTitleTypeface());
        bottomLine = view.findViewById(R.id.item_body_block_title_bottom_line_view);
    }

    public void bind(RelapTitleItem item) {
        mCurrentBodyItem = item;
        titleView.setText(item.getTitle());
        itemView.setVisibility(View.VISIBLE);
        setupScheme();
        // The like row asks for recommendations only without a fresh cache entry, so a fresh one is
        // announced here unless this place already shows it (its first item is this title).
        RelapCacheItem cached = item.getArticleId() == null ? null : RelapWrap.getRelapCacheItem(item.getArticleId());
        if (cached != null && !cached.isDeprecated() && !cached.getRelapItems().isEmpty() && cached.getRelapItems().get(0) != item) {
            ThreadRecommendationIncome.send(cached);
        }
    }

    public void onRequestFailed() {
        itemView.post(() -> itemView.setVisibility(View.GONE));
    }

    @Override
    public void setupScheme() {
        itemView.setBackgroundColor(ColorUtils.getBackgroundColor(ctx, mTheme));
        titleView.setTextColor(ColorUtils.getTitleColor(ctx, mTheme));
        bottomLine.setBackgroundColor(ColorUtils.getDividerColor(ctx, mTheme));
    }
}
