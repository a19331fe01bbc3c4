package ru.belrolia.reader5.holder.news;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ThemeColors;

import ru.belrolia.reader4.data.NativeAdsWrapper;

/**
 * The row of a native ad (view type 230 article style, 240 big). The ad SDK brings no ad here, so
 * the row stays empty in the background colour of the theme.
 */
public class AdsArticleHolder extends RecyclerView.ViewHolder {
    private int theme;
    private int viewType = 230;

    public AdsArticleHolder(View itemView) {
        super(itemView);
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setArticleMode(Context context) {
        viewType = 230;
    }

    public void setTabletMode(Context context) {
    }

    public void onBind(NativeAdsWrapper item, int position) {
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), theme));
    }
}
