/*
 * Wraps a Google Mobile Ads banner view inside the library's banner container and drives it from
 * an OpenRTB bid request. setData is called once to store the request, the test device ids and the
 * ad unit id; loadAd then copies keywords, birth year, gender and location into an AdMob request,
 * sizes the inner view from the container's target dimensions, hides it and starts loading. The
 * anonymous listener finishes the load asynchronously: success sets SHOWING and reveals the view,
 * failure sets FAILED, and an opened ad is reported as a banner click. Resume, pause and destroy
 * pass straight through to the inner view.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import ru.prinotix.ads.openrtb.BidRequest;
import ru.prinotix.ads.openrtb.User;

class AdMobBannerAdView extends BannerAdViewImplementation {

    /**
     * AdMob callbacks; the state set to LOADING in loadAd is changed only here, once the request
     * succeeds or fails.
     */
    private AdListener listener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            AdsLog.d("AdMob: request failed: " + errorCode);
            setState(State.FAILED);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            AdsLog.d("AdMob: request finished");
            // The view is revealed only when content has arrived, because loadAd hides it before
            // every request.
            setState(State.SHOWING);
            adView.setVisibility(VISIBLE);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // An opened ad counts as a click; the click listener is optional, so it is checked for
            // null first.
            if (getOnActionPerformedListener() != null) {
                getOnActionPerformedListener().onBannerClicked(AdMobBannerAdView.this);
            }
        }
    };

    /**
     * Created once in the constructor and filling the whole container; sizing, loading and
     * lifecycle calls all act on this instance.
     */
    private com.google.android.gms.ads.AdView adView;

    /**
     * Set by the first setData call; a second call throws IllegalStateException instead of
     * replacing the request or ad unit id.
     */
    private boolean initializeOnce;
    private BidRequest bidRequest;
    private ArrayList<String> testDevices;

    /**
     * Pixel target size read at the last loadAd and exposed through the getters below; both stay 0
     * until the first load.
     */
    private int adWidth;
    private int adHeight;

    public AdMobBannerAdView(Context context) {
        this(context, null, 0);
    }

    public AdMobBannerAdView(Context context, AttributeSet attrs) {
        this (context, attrs, 0);
    }

    public AdMobBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        adView = new com.google.android.gms.ads.AdView(getContext());
        adView.setId(R.id.ads_banner_ad_view_ad_mob_id);
        adView.setAdListener(listener);
        adView.setVisibility(GONE);
        addView(adView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    synchronized void setData(BidRequest request, String adUnitId,
            ArrayList<String> testDevices) {
        // The method is synchronized, so the check and the flag update cannot interleave between
        // two callers.
        if (initializeOnce)
            throw new IllegalStateException(getClass().getSimpleName() +
                    " is already initialized");
        initializeOnce = true;

        bidRequest = request;
        this.testDevices = testDevices;
        adView.setAdUnitId(adUnitId);
    }

    @Override
    public Bundle saveToBundle() {
        return null;
    }

    @Override
    public void restoreFromBundle(Bundle bundle) {

    }

    /**
     * Picks a standard AdMob size matching the container exactly, otherwise a custom
     * size with the height snapped down to the nearest standard banner height.
     */
    private static AdSize calculateAdSize(Context context, int width, int height) {
        AdSize adSize;

        // A missing or non-positive size falls back to the values the log names as full width and
        // auto height.
        if (width <= 0 || height <= 0) {
            AdsLog.e("Invalid target dimension: " + width + " x " + height);
            AdsLog.v("AdMob: selecting typical banner FULL_WIDTHxAUTO_HEIGHT");
            adSize = new AdSize(-1, -2);
        } else {
            Resources res = context.getResources();

            int widthDp = Appearance.pxToDp(res, width);
            int heightDp = Appearance.pxToDp(res, height);

            // Exact matches are tested in dp against five standard sizes; a 320 x 50 dp container,
            // for example, gets the stock BANNER.
            if (widthDp == AdSize.BANNER.getWidth() &&
                    heightDp == AdSize.BANNER.getHeight()) {
                AdsLog.v("AdMob: selecting banner size BANNER");
                adSize = AdSize.BANNER;
            } else if (widthDp == AdSize.MEDIUM_RECTANGLE.getWidth() &&
                    heightDp == AdSize.MEDIUM_RECTANGLE.getHeight()) {
                AdsLog.v("AdMob: selecting banner size MEDIUM_RECTANGLE");
                adSize = AdSize.MEDIUM_RECTANGLE;
            } else if (widthDp == AdSize.FULL_BANNER.getWidth() &&
                    heightDp == AdSize.FULL_BANNER.getHeight()) {
                AdsLog.v("AdMob: selecting banner size FULL_BANNER");
                adSize = AdSize.FULL_BANNER;
            } else if (widthDp == AdSize.LEADERBOARD.getWidth() &&
                    heightDp == AdSize.LEADERBOARD.getHeight()) {
                AdsLog.v("AdMob: selecting banner size LEADERBOARD");
                adSize = AdSize.LEADERBOARD;
            } else if (widthDp == AdSize.WIDE_SKYSCRAPER.getWidth() &&
                    heightDp == AdSize.WIDE_SKYSCRAPER.getHeight()) {
                AdsLog.v("AdMob: selecting banner size WIDE_SKYSCRAPER");
                adSize = AdSize.WIDE_SKYSCRAPER;
            } else {
                int realWidth;
                // A width equal to the screen's pixel width becomes FULL_WIDTH so the ad spans the
                // screen; any other width is sent in dp.
                if (width == res.getDisplayMetrics().widthPixels) {
                    realWidth = AdSize.FULL_WIDTH;
                } else {
                    realWidth = Appearance.pxToDp(res, width);
                }

                int realHeight;
                // Heights snap down to the nearest standard band: with BANNER 50, FULL_BANNER 60,
                // LEADERBOARD 90 and MEDIUM_RECTANGLE 250, a 70 dp container gets 60 and a 200 dp
                // one gets 90, while heights under 50 or over 250 are sent unchanged.
                if (heightDp >= AdSize.BANNER.getHeight() &&
                        heightDp < AdSize.FULL_BANNER.getHeight()) {
                    realHeight = AdSize.BANNER.getHeight();
                } else if (heightDp >= AdSize.FULL_BANNER.getHeight() &&
                        heightDp < AdSize.LEADERBOARD.getHeight()) {
                    realHeight = AdSize.FULL_BANNER.getHeight();
                } else if (heightDp >= AdSize.LEADERBOARD.getHeight() &&
                        heightDp < AdSize.MEDIUM_RECTANGLE.getHeight()) {
                    realHeight = AdSize.LEADERBOARD.getHeight();
                } else if (heightDp == AdSize.MEDIUM_RECTANGLE.getHeight()) {
                    realHeight = AdSize.MEDIUM_RECTANGLE.getHeight();
                } else {
                    realHeight = heightDp;
                }

                adSize = new AdSize(realWidth, realHeight);
                AdsLog.v("AdMob: selecting banner size custom: " + realWidth + " x " + realHeight);
            }
        }

        return adSize;
    }

    @Override
    public void onResume() {
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
    }

    @Override
    public void onDestroy() {
        adView.destroy();
    }

    @Override
    public BannerAd getAd() {
        return null;
    }

    @Override
    public void resetState() {

    }

    @Override
    public void loadAd() {
        // The state is set before the request is built, so the container reports LOADING until a
        // listener callback replaces it.
        setState(State.LOADING);

        com.google.android.gms.ads.AdRequest.Builder adRequest = new
                com.google.android.gms.ads.AdRequest.Builder();

        // Without a bid request, only test devices and the ad size are applied. Keywords from the
        // app, its content and the user are added in that order, and duplicates are passed on as
        // they are.
        if (bidRequest != null) {
            for (String keyword : bidRequest.getApp().getKeywords()) {
                adRequest.addKeyword(keyword);
            }

            for (String keyword : bidRequest.getApp().getContent().getKeywords()) {
                adRequest.addKeyword(keyword);
            }

            for (String keyword : bidRequest.getUser().getKeywords()) {
                adRequest.addKeyword(keyword);
            }

            // Only the birth year is known, so the date is fixed at 1 February of that year; a
            // year of 0 or below sends no birthday.
            if (bidRequest.getUser().getYearOfBirth() > 0) {
                GregorianCalendar calendar = new GregorianCalendar(
                        bidRequest.getUser().getYearOfBirth(), Calendar.FEBRUARY, 1);
                adRequest.setBirthday(calendar.getTime());
            }

            User.Gender gender = bidRequest.getUser().getGender();
            if (gender != null) {
                // OTHER and any gender not listed in the switch are sent as unknown.
                int admobGender = com.google.android.gms.ads.AdRequest.GENDER_UNKNOWN;

                switch (gender) {
                    case MALE:
                        admobGender = com.google.android.gms.ads.AdRequest.GENDER_MALE;
                        break;
                    case FEMALE:
                        admobGender = com.google.android.gms.ads.AdRequest.GENDER_FEMALE;
                        break;
                    case OTHER:
                        admobGender = com.google.android.gms.ads.AdRequest.GENDER_UNKNOWN;
                        break;
                }

                adRequest.setGender(admobGender);
            }

            Location userLocation = bidRequest.getUserLocation();
            if (userLocation != null) {
                adRequest.setLocation(userLocation);
            }
        }

        if (testDevices != null) {
            for (String deviceId : testDevices) {
                adRequest.addTestDevice(deviceId);
            }
        }

        // The target size is read on every load, so a container resized since the last request
        // gets a new AdSize.
        adWidth = getTargetWidth();
        adHeight = getTargetHeight();
        adView.setAdSize(calculateAdSize(getContext(), adWidth, adHeight));

        // Hiding the view before the request keeps the previous banner out of sight until
        // onAdLoaded shows the new one.
        adView.setVisibility(GONE);
        adView.loadAd(adRequest.build());
    }

    /**
     * Pixel width passed to calculateAdSize on the latest load, not the size AdMob chose.
     */
    public int getAdWidth() {
        return adWidth;
    }

    /**
     * Pixel height from the latest load, on the same terms as getAdWidth.
     */
    public int getAdHeight() {
        return adHeight;
    }

}
