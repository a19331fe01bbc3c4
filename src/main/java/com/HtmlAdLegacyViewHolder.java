package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.data.HtmlAdsWrapper;

/**
 * The older row of an HTML ad in the body; like HtmlAdViewHolder it stays empty without an ad.
 */
public class HtmlAdLegacyViewHolder extends RecyclerView.ViewHolder {
    private int theme;

    public HtmlAdLegacyViewHolder(View itemView) {
        super(itemView);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void bind(HtmlAdsWrapper item) {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), theme));
    }
}
