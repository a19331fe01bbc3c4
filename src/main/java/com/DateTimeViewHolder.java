/*
 * Shows a body item's publication time or modification time, choosing the group by the item's type
 * code and hiding the other. bind fills the text, then applies colors from the inherited theme. It
 * also gives all four text views one size, scaled from the font-size setting.
 */
package com;

import android.view.View;
import android.widget.TextView;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.body.DateTimeBodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;

public class DateTimeViewHolder extends BaseArticleHolder {

    public final TextView publishedTimeTextView;
    public final TextView publishedDateTextView;
    public final TextView modifiedTextView;
    public final TextView modifiedDescriptionTextView;

    public final View publishedGroup;
    public final View modifiedGroup;

    /**
     * Base article text size in pixels from resources. setupTypefaceSize scales it again on every
     * call, so the size follows a changed setting at the next bind.
     */
    public final float textSizeDimension;

    public DateTimeViewHolder(View pItemView) {
        super(pItemView);

        publishedTimeTextView = (TextView) pItemView.findViewById(R.id.item_date_time_published_time_text_view);
        publishedDateTextView = (TextView) pItemView.findViewById(R.id.item_date_time_published_date_text_view);
        modifiedTextView = (TextView) pItemView.findViewById(R.id.item_date_time_modified_text_view);
        modifiedDescriptionTextView = (TextView) pItemView.findViewById(R.id.item_date_time_modified_description_text_view);

        publishedGroup = pItemView.findViewById(R.id.item_date_time_time_published_group_view);
        modifiedGroup = pItemView.findViewById(R.id.item_date_time_modified_group_view);

        publishedTimeTextView.setTypeface(TypefaceProvider.getInstance().getMediumTypeface());
        publishedDateTextView.setTypeface(TypefaceProvider.getInstance().getMediumTypeface());
        modifiedTextView.setTypeface(TypefaceProvider.getInstance().getItalicTypeface());
        modifiedDescriptionTextView.setTypeface(TypefaceProvider.getInstance().getItalicTypeface());

        textSizeDimension = pItemView.getResources().getDimension(R.dimen.text_size_article_text);
    }

    @Override
    public void setupScheme() {
        // mTheme is read at call time; both modified views take the same modified color.
        itemView.setBackgroundColor(ColorResolver.getBackgroundColor(this.itemView.getContext(), mTheme));

        publishedTimeTextView.setTextColor(ColorResolver.getPublishedTimeColor(this.itemView.getContext(), mTheme));
        publishedDateTextView.setTextColor(ColorResolver.getPublishedDateColor(this.itemView.getContext(), mTheme));
        modifiedTextView.setTextColor(ColorResolver.getModifiedColor(this.itemView.getContext(), mTheme));
        modifiedDescriptionTextView.setTextColor(ColorResolver.getModifiedColor(this.itemView.getContext(), mTheme));
    }

    public final void setupTypefaceSize() {
        int textRate = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);

        float dimension = DimenUtils.scaleDimension(textRate, textSizeDimension);

        publishedTimeTextView.setTextSize(dimension);
        publishedDateTextView.setTextSize(dimension);

        modifiedTextView.setTextSize(dimension);
        modifiedDescriptionTextView.setTextSize(dimension);
    }

    public void bind(DateTimeBodyItem dateTimeBodyItem) {
        // Converts seconds to milliseconds in long arithmetic. A zero or negative time hides the
        // group even when the type matches.
        long dateTime = dateTimeBodyItem.getUnixTime() * 1000L;

        // 320: publication time, 310: modification time
        if (dateTimeBodyItem.getIntType() == 320 && dateTime > 0) {
            publishedGroup.setVisibility(View.VISIBLE);
            publishedTimeTextView.setText(DateFormatter.getInstance().formatTime(dateTime));
            publishedDateTextView.setText(DateFormatter.getInstance().formatDate(dateTime));
        } else {
            publishedGroup.setVisibility(View.GONE);
        }

        if (dateTimeBodyItem.getIntType() == 310 && dateTime > 0) {
            modifiedGroup.setVisibility(View.VISIBLE);
            // Only the modified text is set here; modifiedDescriptionTextView keeps whatever text
            // it already holds and is only styled.
            modifiedTextView.setText(DateFormatter.getInstance().formatModified(dateTime));
        } else {
            modifiedGroup.setVisibility(View.GONE);
        }

        // Colors and size are reapplied after the content on every bind.
        setupScheme();
        setupTypefaceSize();
    }
}
