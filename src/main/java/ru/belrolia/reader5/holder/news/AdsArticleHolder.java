/*
 * Shows a native ad in a list row and loads the ad when the bound wrapper has none. onBind paints
 * the row with the theme background and, when there is no ad, starts a load whose listener reports
 * back through IOnAdLoaded. A loaded ad is stored in the wrapper, so binding the same wrapper
 * again skips the load. setTheme has to come before onBind for its colour to apply.
 */
package ru.belrolia.reader5.holder.news;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ThemeColors;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;

import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader5.interfaces.IOnAdLoaded;
import ru.belrolia.reader5.listener.NativeAdLoadListener;

/**
 * The row of a native ad (view type 230 article style, 240 big). A wrapper without an ad has its ad
 * loaded by the wrapper's id (the ad unit); without an ad the row hides itself.
 */
public class AdsArticleHolder extends RecyclerView.ViewHolder implements IOnAdLoaded {
    private static final String TAG = AdsArticleHolder.class.getSimpleName();
    /**
     * Theme passed to ThemeColors; 0 until setTheme is called.
     */
    private int theme;
    private int viewType = 230;
    private NativeAdsWrapper item;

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
        // Kept because onAdLoaded writes the ad into the current wrapper.
        this.item = item;
        itemView.setBackgroundColor(ThemeColors.getBackgroundColor(itemView.getContext(), theme));
        if (item.getNativeGenericAd() == null) {
            final NativeAdLoader loader = new NativeAdLoader(itemView.getContext());
            loader.setNativeAdLoadListener(new NativeAdLoadListener(this, TAG));
            loader.loadAd(new NativeAdRequestConfiguration.Builder(item.getId()).build());
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad() {
        // The row stays hidden until a load succeeds or a later bind finds an ad.
        itemView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        item.setNativeGenericAd(nativeAd);
        itemView.setVisibility(View.VISIBLE);
    }
}
