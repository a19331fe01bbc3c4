/*
 * Hosts one native ad page inside a pager, built from the pager_ad_view layout, with a
 * subscription block, an optional top spacer and a button that sends a fixed request through
 * OldApiEngineHelper. The init method inflates the layout and looks up the child views, and setup
 * then builds a NativeYandexAdsGroup once, hands it the article's ad and event listener, sizes the
 * content for the device and adds the group to the ad container. The two theme and spacer setters
 * are read by setup, so they take effect only if called before it. Calling destroy closes the
 * group and keeps an ad that was never shown.
 */
package ru.belrolia.reader4.ui.View;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.nativeads.NativeAppInstallAd;

import ru.belrolia.reader4.OldApiEngineHelper;
import ru.belrolia.reader4.R;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.cache.CacheProvider;
import ru.belrolia.reader4.data.NativeAdsWrapper;
import ru.belrolia.reader4.data.article.AdsArticle;
import ru.belrolia.reader4.listener.AdEventListener;
import ru.belrolia.reader4.util.DeviceUtils;

public class PagerAdView extends RelativeLayout {

    /**
     * Article whose ad is shown; assigned only on the setup call that creates the ads group.
     */
    private AdsArticle dataAd;
    private NativeYandexAdsGroup adsGroup;
    private FrameLayout container;
    private View subscriptionView;
    private View topSpaceView;
    /**
     * Created on the first setup call and bound to that article's id; later setup calls reuse it.
     */
    private AdEventListener eventListener;
    private boolean mIsAlwaysBlackTheme;
    private boolean hideTopSpace;

    public PagerAdView(Context context) {
        super(context);
        init(context);
    }

    public PagerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Closes the ads group, then puts the wrapper into the shared cache under its own id if it was
     * never impressed; an impressed ad, or a missing article or ad, is dropped.
     */
    public final void destroy() {
        if (adsGroup != null) {
            adsGroup.close();
        }
        if (dataAd != null) {
            NativeAdsWrapper ad = dataAd.getAd();
            if (ad != null && !ad.isImpressed()) {
                CacheProvider.CacheHolder.getInstance().put(ad.getId(), ad);
            }
        }
    }

    /**
     * Compares the article, ads group, listener, container and subscription view; the top spacer
     * and both flags are left out, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PagerAdView that = (PagerAdView) o;

        if (dataAd != null ? !dataAd.equals(that.dataAd) : that.dataAd != null) return false;
        if (adsGroup != null ? !adsGroup.equals(that.adsGroup) : that.adsGroup != null)
            return false;
        if (eventListener != null ? !eventListener.equals(that.eventListener) : that.eventListener != null)
            return false;
        if (container != null ? !container.equals(that.container) : that.container != null)
            return false;
        return subscriptionView != null ? subscriptionView.equals(that.subscriptionView) : that.subscriptionView == null;

    }

    public AdsArticle getDataAd() {
        return dataAd;
    }

    /**
     * Hashes the same five fields as equals, with 0 for null, so views equal under equals share a
     * hash.
     */
    @Override
    public int hashCode() {
        int result = dataAd != null ? dataAd.hashCode() : 0;
        result = 31 * result + (adsGroup != null ? adsGroup.hashCode() : 0);
        result = 31 * result + (eventListener != null ? eventListener.hashCode() : 0);
        result = 31 * result + (container != null ? container.hashCode() : 0);
        result = 31 * result + (subscriptionView != null ? subscriptionView.hashCode() : 0);
        return result;
    }

    /**
     * Both constructors call this, so the child views are looked up before setup uses them.
     */
    public final void init(Context context) {
        inflate(context, R.layout.pager_ad_view, this);
        container = (FrameLayout) findViewById(R.id.place_for_ad);
        subscriptionView = findViewById(R.id.subscribe_view);
        topSpaceView = findViewById(R.id.pager_ad_view_top_space);
        findViewById(R.id.see_all_articles_button).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                OldApiEngineHelper.getInstance().sendPost(ReaderApp.getAppContext(), 754533, null);
            }
        });
    }

    /**
     * Устанавлисает темную тему .
     */
    public void setIsAlwaysBlackTheme(boolean isAlwaysBlackTheme) {
        // Read only when setup creates the ads group, so it must be set before the first setup
        // call.
        mIsAlwaysBlackTheme = isAlwaysBlackTheme;
    }

    public void setIsHideTopSpace(boolean hideTopSpace) {
        // Read on every setup call, so it can change the spacer even after the ad is built.
        this.hideTopSpace = hideTopSpace;
    }

    public void setup(@NonNull AdsArticle dataAd) {
        if (eventListener == null) {
            eventListener = new AdEventListener();
            eventListener.adId = dataAd.getId();
        }
        topSpaceView.setVisibility(hideTopSpace ? GONE : VISIBLE);
        // Everything below runs only on the first setup call; later calls only update the top
        // spacer.
        if (adsGroup == null) {
            adsGroup = new NativeYandexAdsGroup(getContext(), false, true);
            adsGroup.setAlwaysBlackTheme(mIsAlwaysBlackTheme);
            adsGroup.setIsInPager(true);
            // When a different ad replaces the stored one, the group's record of events already
            // sent is cleared.
            if (this.dataAd != null && this.dataAd.getAd() != null && dataAd.getAd() != null &&
                    !this.dataAd.getAd().equals(dataAd.getAd())) adsGroup.clearEventAlreadySending();
            this.dataAd = dataAd;
            if (this.dataAd.getAd() != null) {
                // App-install ads get the app-install layout and hide the content layout; any
                // other ad does the reverse. Each branch is skipped if the group lacks that layout
                // view.
                if (this.dataAd.getAd() instanceof NativeAppInstallAd) {
                    if (adsGroup != null && adsGroup.getNativeAppInstallAdView() != null) {
                        this.dataAd.getAd().getNativeGenericAd().setAdEventListener(eventListener);
                        adsGroup.setAdWrapper(this.dataAd.getAd());
                        adsGroup.setup();
                        adsGroup.hideNativeContentAdView();
                        adsGroup.showNativeAppInstallAdView();
                    }
                } else {
                    if (adsGroup != null && adsGroup.getNativeContentAdView() != null) {
                        this.dataAd.getAd().getNativeGenericAd().setAdEventListener(eventListener);
                        adsGroup.setAdWrapper(this.dataAd.getAd());
                        adsGroup.setup();
                        adsGroup.hideNativeAppInstallAdView();
                        adsGroup.showNativeContentAdView();
                    }
                }
            }
            subscriptionView.setVisibility(dataAd.isShownSubscription() ? VISIBLE : GONE);
            // On phones the content is centered; in portrait it takes four fifths of the screen
            // (1080 gives 1080 - 216 = 864), in landscape half (1920 gives 960).
            if (!DeviceUtils.isTablet()) {
                int width = DeviceUtils.getScreenWidth();
                RelativeLayout.LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (DeviceUtils.isPortrait()) {
                    params.width = width - (width / 5);
                } else {
                    params.width = params.width / 2;
                }
                findViewById(R.id.pager_ad_view_content).setLayoutParams(params);
            } else {
                // Tablets resize only in landscape, to two fifths of the width: 2560 gives 2560 -
                // 512 * 3 = 1024; portrait keeps the layout's own size.
                if (!DeviceUtils.isPortrait()) {
                    int width = DeviceUtils.getScreenWidth();
                    RelativeLayout.LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.width = width - (width / 5 * 3);
                    findViewById(R.id.pager_ad_view_content).setLayoutParams(params);
                }
            }
            // The group joins the view tree before it registers with the event bus.
            container.addView(adsGroup);
            adsGroup.registeringEventBus();
        }
    }
}
