/*
 * Page view for an ad inside a gallery, inflated from ad_layout with an ad container, a
 * subscription block and a subscribe button. setup takes an AdsArticle and, on the first call
 * only, builds a NativeYandexAdsGroup marked as in a pager. It gives the ad this view's
 * AdEventListener and shows the app-install or the content ad view to match the ad type. It then
 * sizes the subscription links to the screen, adds the group to the container and registers it on
 * the event bus. equals and hashCode combine the same five fields, so an instance's hash changes
 * once setup fills them.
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
import ru.belrolia.reader4.data.article.AdsArticle;
import ru.belrolia.reader4.listener.AdEventListener;
import ru.belrolia.reader4.util.DeviceUtils;

public class GalleryAdView extends RelativeLayout
{
    /**
     * Created once in setup, carrying the id of the first article passed in.
     */
    private AdEventListener adListener;
    private NativeYandexAdsGroup yandexAdsGroup;
    private FrameLayout adContainer;
    private View subscriptionView;
    /**
     * The article last given to setup, returned by getDataAd.
     */
    private AdsArticle adData;

    public GalleryAdView(final Context context, final AttributeSet set, final int n)
    {
        super(context, set, n);
        inflate(context, R.layout.ad_layout, this);
        this.adContainer = (FrameLayout)this.findViewById(R.id.adContainer);
        this.subscriptionView = this.findViewById(R.id.subscription_container);
        this.findViewById(R.id.btnSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Sends a post through OldApiEngineHelper with the application context, a fixed
                // integer code and null as the last argument.
                OldApiEngineHelper.getInstance().sendPost(ReaderApp.getAppContext(), 754533, null);
            }
        });
    }

    @Override
    public boolean equals(final Object o) {
        boolean equals = true;
        // Same instance is equal at once; otherwise the class must match and each field is
        // compared, with two nulls counting as equal and the subscription view deciding last.
        if (this != o) {
            if (o == null || this.getClass() != o.getClass()) {
                return false;
            }
            final GalleryAdView galleryAdView = (GalleryAdView)o;
            if (this.adData != null) {
                if (!this.adData.equals(galleryAdView.adData)) {
                    return false;
                }
            }
            else if (galleryAdView.adData != null) {
                return false;
            }
            if (this.yandexAdsGroup != null) {
                if (!this.yandexAdsGroup.equals(galleryAdView.yandexAdsGroup)) {
                    return false;
                }
            }
            else if (galleryAdView.yandexAdsGroup != null) {
                return false;
            }
            if (this.adListener != null) {
                if (!this.adListener.equals(galleryAdView.adListener)) {
                    return false;
                }
            }
            else if (galleryAdView.adListener != null) {
                return false;
            }
            if (this.adContainer != null) {
                if (!this.adContainer.equals(galleryAdView.adContainer)) {
                    return false;
                }
            }
            else if (galleryAdView.adContainer != null) {
                return false;
            }
            if (this.subscriptionView != null) {
                equals = this.subscriptionView.equals(galleryAdView.subscriptionView);
            }
            else if (galleryAdView.subscriptionView != null) {
                equals = false;
            }
        }
        return equals;
    }

    public AdsArticle getDataAd() {
        return this.adData;
    }

    @Override
    public int hashCode() {
        int subscriptionHash = 0;
        int dataHash;
        if (this.adData != null) {
            dataHash = this.adData.hashCode();
        }
        else {
            dataHash = 0;
        }
        int groupHash;
        if (this.yandexAdsGroup != null) {
            groupHash = this.yandexAdsGroup.hashCode();
        }
        else {
            groupHash = 0;
        }
        int listenerHash;
        if (this.adListener != null) {
            listenerHash = this.adListener.hashCode();
        }
        else {
            listenerHash = 0;
        }
        int containerHash;
        if (this.adContainer != null) {
            containerHash = this.adContainer.hashCode();
        }
        else {
            containerHash = 0;
        }
        if (this.subscriptionView != null) {
            subscriptionHash = this.subscriptionView.hashCode();
        }
        // Standard 31-multiplier fold in the same field order as equals, with null fields
        // contributing 0, so equal views hash equally.
        return ((((dataHash * 31 + groupHash) * 31 + listenerHash) * 31 + containerHash) * 31 + subscriptionHash);
    }

    public void setup(@NonNull final AdsArticle adsArticle) {
        // The listener is made only when missing, so later articles keep the first id.
        if (this.adListener == null) {
            (this.adListener = new AdEventListener()).adId = adsArticle.getId();
        }
        // All remaining work runs only when no group exists yet, so a second call to setup adds
        // nothing and leaves the first article in place.
        if (this.yandexAdsGroup == null) {
            (this.yandexAdsGroup = new NativeYandexAdsGroup(this.getContext(), false, true)).setIsInPager(true);
            if (this.adData != null && this.adData.getAd() != null && adsArticle.getAd() != null && !this.adData.getAd().equals(adsArticle.getAd())) {
                this.yandexAdsGroup.clearEventAlreadySending();
            }
            this.adData = adsArticle;
            // Without an ad the group stays empty, but the subscription layout below is still
            // applied and the group still added.
            if (this.adData.getAd() != null) {
                // App-install ads go to the install view and every other ad to the content view;
                // each branch needs its target view to exist, and otherwise the ad is not wired
                // up.
                if (this.adData.getAd() instanceof NativeAppInstallAd) {
                    if (this.yandexAdsGroup != null && this.yandexAdsGroup.getNativeAppInstallAdView() != null) {
                        this.adData.getAd().getNativeGenericAd().setAdEventListener(this.adListener);
                        this.yandexAdsGroup.setAdWrapper(this.adData.getAd());
                        this.yandexAdsGroup.setup();
                        this.yandexAdsGroup.hideNativeContentAdView();
                        this.yandexAdsGroup.showNativeAppInstallAdView();
                    }
                }
                else if (this.yandexAdsGroup != null && this.yandexAdsGroup.getNativeContentAdView() != null) {
                    this.adData.getAd().getNativeGenericAd().setAdEventListener(this.adListener);
                    this.yandexAdsGroup.setAdWrapper(this.adData.getAd());
                    this.yandexAdsGroup.setup();
                    this.yandexAdsGroup.hideNativeAppInstallAdView();
                    this.yandexAdsGroup.showNativeContentAdView();
                }
            }
            // 0 is VISIBLE and 8 is GONE, so the block takes no space when the article does not
            // ask for it.
            this.subscriptionView.setVisibility(adsArticle.isShownSubscription() ? 0 : 8);
            if (!DeviceUtils.isTablet()) {
                final int screenWidth = DeviceUtils.getScreenWidth();
                // -2 is WRAP_CONTENT for the height, and rule 14 is CENTER_HORIZONTAL.
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, -2);
                layoutParams.addRule(14);
                // On phones, portrait takes four fifths of the width and landscape half. Example:
                // width 1080 gives 864 in portrait and 540 in landscape.
                if (DeviceUtils.isPortrait()) {
                    layoutParams.width = screenWidth - screenWidth / 5;
                }
                else {
                    layoutParams.width /= 2;
                }
                this.findViewById(R.id.subscription_links).setLayoutParams(layoutParams);
            }
            else if (!DeviceUtils.isPortrait()) {
                final int screenWidth = DeviceUtils.getScreenWidth();
                final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(screenWidth, -2);
                layoutParams2.addRule(14);
                // Tablet landscape uses integer division first. Example: 1080 - 1080/5*3 = 1080 -
                // 648 = 432; tablet portrait keeps the layout's own params.
                layoutParams2.width = screenWidth - screenWidth / 5 * 3;
                this.findViewById(R.id.subscription_links).setLayoutParams(layoutParams2);
            }
            // The group is added to the container only after it has been configured, and it
            // registers on the event bus last.
            this.adContainer.addView(this.yandexAdsGroup);
            this.yandexAdsGroup.registeringEventBus();
        }
    }
}
