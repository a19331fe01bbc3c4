/*
 * Shows one search result with its date, title and announce. Runs of non-breaking spaces split the
 * text into pieces drawn in alternating primary and secondary colors. bind always refreshes the
 * date, then skips the rest when the same article is bound again with no theme change pending;
 * otherwise it rebuilds both texts and applies colors and font sizes again. A tap hands the bound
 * article to the hosting context, which must implement ArticleLinkListener, instead of posting the
 * base class's event.
 */
package ru.belrolia.reader4.holder.news;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ArticleLinkListener;
import com.DateFormatter;
import com.FontSizeUtils;
import com.ThemeColors;
import com.TypefaceProvider;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.data.article.body.LinkedArticleItem;

public class SearchNewsHolder extends BaseNewsHolder {

    /**
     * News titles
     * Заголовок
     */
    public final TextView titleView;

    /**
     * News date and time
     * Дата и время
     */
    public final TextView dateTimeView;

    /**
     * announce text
     */
    public final TextView announceView;

    /**
     * Separator line between rows, colored with the theme's delimiter color.
     */
    public final View delimiterView;

    public SearchNewsHolder(final View itemView, int theme) {
        super(itemView);

        dateTimeView = (TextView) itemView.findViewById(R.id.item_news_search_date_time_text_view);
        titleView = (TextView) itemView.findViewById(R.id.item_news_search_title_text_view);
        announceView = (TextView) itemView.findViewById(R.id.item_news_search_announce_text_view);
        delimiterView = itemView.findViewById(R.id.item_news_search_delimiter);

        titleView.setTypeface(TypefaceProvider.getInstance().getRegularTypeface());
        dateTimeView.setTypeface(TypefaceProvider.getInstance().getMediumTypeface());
        announceView.setTypeface(TypefaceProvider.getInstance().getLightTypeface());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first bind is ignored.
                if (null == mCurrentArticle) {
                    return;
                }
                LinkedArticleItem item = new LinkedArticleItem(mCurrentArticle);
                ((ArticleLinkListener) itemView.getContext()).onArticleLinkSelected(item);
            }
        });
    }

    /*
     * Applies the theme colors and the item foreground.
     */
    public final void setupScheme() {
        // Every call recolors all views from mTheme, so it must run after setTheme to pick up a
        // change.
        itemView.setBackgroundColor(ThemeColors.getCardBackgroundColor(itemView.getContext(), mTheme));
        delimiterView.setBackgroundColor(ThemeColors.getDelimiterColor(itemView.getContext(), mTheme));
        android.graphics.drawable.Drawable drawable;
        // Theme value 1 selects the black-scheme foreground, and any other value uses the white
        // one. The foreground is set by casting itemView to FrameLayout, so the row layout's root
        // must be one.
        if (mTheme == 1) {
            drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.menu_button_special_bg_black_scheme);
        } else {
            drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.white_button_special_bg);
        }
        ((android.widget.FrameLayout) itemView).setForeground(drawable);
        titleView.setTextColor(ThemeColors.getTitleTextColor(itemView.getContext(), mTheme));
        announceView.setTextColor(ThemeColors.getTitleTextColor(itemView.getContext(), mTheme));
        dateTimeView.setTextColor(ThemeColors.getSecondaryTextColor(itemView.getContext(), mTheme));
    }

    /*
     * Calculate the necessary font sizes based on the font size setting.
     * Перечитываем значение шрифта из настроек и задаём размер шрифта 
     * на основании настроек и базового размера шрифтов.
     */
    public final void setupTypefaceSize() {
        // Each view gets its own base dimension, scaled by the same settings percent, which
        // defaults to 100.
        Context ctx = itemView.getContext();
        int fontSizePercent = ApiEngineHelper.getInstance().getIntValue("settings_font_size", 100);
        float titleSize = FontSizeUtils.scaleFontSize(fontSizePercent, ctx.getResources().getDimension(R.dimen.text_size_news_title));
        float announceSize = FontSizeUtils.scaleFontSize(fontSizePercent, ctx.getResources().getDimension(R.dimen.text_size_news_announce));
        float dateTimeSize = FontSizeUtils.scaleFontSize(fontSizePercent, ctx.getResources().getDimension(R.dimen.text_size_news_date_time));
        titleView.setTextSize(titleSize);
        announceView.setTextSize(announceSize);
        dateTimeView.setTextSize(dateTimeSize);
    }

    public void bind(ArticleShort data, int position) {
        // The date is set before the early return, so it is refreshed even when the rest of the
        // row is kept.
        dateTimeView.setText(DateFormatter.getInstance().format(data.getPublishedAt()));
        // The rebuild is skipped for an article equal to the current one, unless setTheme has
        // raised the flag since the last bind.
        if (data.equals(mCurrentArticle) && !mIsNeedRebind) {
            return;
        } else {
            mCurrentArticle = data;
        }

        // The split drops the non-breaking spaces themselves. For "A", a non-breaking space, "B",
        // two more, then "C", the tokens are A, B and C, shown joined as "ABC" in primary,
        // secondary and primary colors.
        String[] titleTokens = data.getTitle().split("[\\xA0]+");
        // The array is empty only when the title consists solely of non-breaking spaces, and then
        // the title view is hidden. An empty title still gives one empty token and stays visible.
        if(titleTokens != null && titleTokens.length != 0){
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
            int primaryColor = ThemeColors.getPrimaryTextColor(itemView.getContext(), mTheme);
            int secondaryColor = ThemeColors.getSecondaryTextColor(itemView.getContext(), mTheme);
            for (int i = 0; i < titleTokens.length; i++) {
                SpannableString token = new SpannableString(titleTokens[i]);
                int color;
                // Even-indexed tokens take the primary color and odd ones the secondary, so the
                // colors alternate starting from the first piece.
                if(i%2 == 0){
                    color = primaryColor;
                }else {
                    color = secondaryColor;
                }
                // The span covers the whole token, so each piece gets exactly one color.
                token.setSpan(new ForegroundColorSpan(color), 0, token.length(), 0);
                titleBuilder.append(token);
            }
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleBuilder,TextView.BufferType.SPANNABLE);
        }else {
            titleView.setVisibility(View.GONE);
        }

        // A null or empty announce hides the view. Otherwise the announce gets the same
        // alternating coloring as the title.
        if(TextUtils.isEmpty(data.getAnnounce())){
            announceView.setVisibility(View.GONE);
        }else {
            String[] announceTokens = data.getAnnounce().split("[\\xA0]+");
            if(announceTokens != null && announceTokens.length != 0){
                SpannableStringBuilder announceBuilder = new SpannableStringBuilder();
                int primaryColor = ThemeColors.getPrimaryTextColor(itemView.getContext(), mTheme);
                int secondaryColor = ThemeColors.getSecondaryTextColor(itemView.getContext(), mTheme);
                for (int i = 0; i < announceTokens.length; i++) {
                    SpannableString token = new SpannableString(announceTokens[i]);
                    int color;
                    if(i%2 == 0){
                        color = primaryColor;
                    }else {
                        color = secondaryColor;
                    }
                    token.setSpan(new ForegroundColorSpan(color), 0, token.length(), 0);
                    announceBuilder.append(token);
                }
                announceView.setVisibility(View.VISIBLE);
                announceView.setText(announceBuilder,TextView.BufferType.SPANNABLE);
            }else {
                announceView.setVisibility(View.GONE);
            }
        }

        // Colors and font sizes are applied only on a full rebuild, which is why a theme change
        // has to raise the rebind flag.
        setupScheme();
        setupTypefaceSize();

        // Clearing the flag lets the next bind of the same article take the early return.
        mIsNeedRebind = false;
    }
}
