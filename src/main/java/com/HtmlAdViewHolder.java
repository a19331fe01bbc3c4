package com;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.belrolia.reader4.data.HtmlAdsWrapper;

/**
 * The row of an HTML ad in the body. The ad network brings nothing here, so the row stays empty.
 */
public class HtmlAdViewHolder extends RecyclerView.ViewHolder {
    private int theme;

    public HtmlAdViewHolder(View itemView) {
        super(itemView);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void bind(HtmlAdsWrapper item) {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), theme));
    }
}
