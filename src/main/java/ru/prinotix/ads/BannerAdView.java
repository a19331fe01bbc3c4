/*
 * Hosts banner ads inside a RelativeLayout, loading each new ad into a hidden secondary banner and
 * swapping it in as the visible primary banner once it starts showing. Every showAd variant ends
 * in showAd(AdRequest, long), or in loadAd for a ready Ad. That method validates the request,
 * clears the current banners, clamps the refresh interval and starts the request. The request
 * result comes back through requestListener: success calls loadAd, and failure falls back to the
 * additional network or schedules a retry. secondaryBannerListener swaps or discards the loading
 * banner, and RefreshHandler messages drive periodic refreshAd calls. onMeasure records the target
 * size that sized requests and pending showAd calls depend on, and SavedState carries the request
 * and primary banner across instance-state save and restore.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.prinotix.ads.BannerAdViewImplementation.State;
import ru.prinotix.ads.mraid.ContainerState;
import ru.prinotix.ads.openrtb.BannerSlot;
import ru.prinotix.ads.openrtb.BidRequest;

/**
 * BannerAdView requests banner ads from ad server and displays them. Performs
 * refreshing and resizing.
 */
public class BannerAdView extends RelativeLayout {

    /**
     * The only message RefreshHandler acts on. Every scheduling site removes pending copies first,
     * so at most one refresh is queued at a time.
     */
    private static final int MESSAGE_REFRESH = 1;

    /**
     * BannerAdView request listener
     */
    public interface BannerAdViewListener {
        /**
         * Invoked when banner ad loading starts
         *
         * @param bannerView
         */
        void onLoadingStarted(BannerAdView bannerView);

        /**
         * Invoked when banner ad loading fails
         *
         * @param bannerView
         */
        void onLoadingFailed(BannerAdView bannerView, String reason);

        /**
         * Invoked when banner ad impression is registered
         *
         * @param bannerView
         */
        void onBannerDisplayed(BannerAdView bannerView);

        /**
         * Invoked after banner ad is clicked, before the on-click behavior is
         * applied
         *
         * @param bannerView
         */
        void onBannerClicked(BannerAdView bannerView, String clickUrl);
    }

    /**
     * Defines behavior to perform when banner ad is clicked
     */
    public enum OnClickBehavior {
        /**
         * Do nothing
         */
        DO_NOTHING {
            // Leaves the current banner, the refresh timer and the request untouched.
            @Override
            void onClick(BannerAdView bannerView) {
                // Do nothing
            }
        },
        /**
         * Close the banner and stop handling of any further ad and mraid
         * actions. Default
         */
        CLOSE_AD {
            @Override
            void onClick(BannerAdView bannerView) {
                // resetState cancels the pending refresh, destroys both banners and cancels the
                // request. With no primary banner left, onMeasure then collapses the view to 0x0.
                bannerView.resetState();
            }
        },
        /**
         * Refresh the ad i.e. douse the current ad (if any) and request a new
         * one with the same targeting.
         * <p/>
         * NOTE: this behavior requires that the ad was shown with one of the
         * showAd() methods taking a request or a size. If you use
         * BannerAdView.showAd(Ad), BannerAdView will instead use CLOSE_AD
         * behavior.
         */
        REFRESH_AD {
            @Override
            void onClick(BannerAdView bannerView) {
                // request is assigned only in showAd(AdRequest, long) and onRestoreInstanceState.
                // When it is null there is nothing to re-run, so this branch falls back to plain
                // closing.
                if (bannerView.request != null) {
                    bannerView.resetState();
                    // Re-runs the same request object. resetState cancels it but keeps the
                    // reference and its attached requestListener, so the new result still arrives
                    // here.
                    bannerView.startAdRequest();
                } else {
                    AdsLog.w("Cannot refresh BannerAdView on click: showAd() was not called or was called with Ad object; returning to default behavior (CLOSE_AD)");
                    bannerView.resetState();
                }
            }
        };

        /**
         * Called from primaryBannerListener only after the host listener has been told about the
         * click.
         */
        abstract void onClick(BannerAdView bannerView);
    }

    /**
     * Host callbacks. It may be null, and every call site checks for that.
     */
    private BannerAdViewListener listener;
    /**
     * 0 means no automatic refresh. Values set through showAd(AdRequest, long) are clamped to
     * 20000–200000 ms, while showAd(long) and showAd(Ad) store their value directly.
     */
    private long refreshInterval;
    private AdRequest request;
    private String placementId;
    /**
     * -1 means the size is not yet known. onMeasure fills these in with measured pixels, and
     * onVisibilityChanged resets them to -1 when the view goes GONE.
     */
    private int targetViewWidth = -1;
    private int targetViewHeight = -1;
    /**
     * Set when showAd(long) is called before both target dimensions are known. onMeasure keeps
     * posting recheckSize while it is true.
     */
    private boolean waitingForTargetSize;
    private RefreshHandler refreshHandler;
    private OnClickBehavior onClickBehavior;
    private AdNetwork additionalAdNetwork;
    private Bundle additionalAdNetworkParams;
    private boolean fullscreen;

    /**
     * Refresh interval bounds in milliseconds: 20000 and 200000.
     */
    private static final long MIN_INTERVAL = 20 * 1000l;
    private static final long MAX_INTERVAL = 200 * 1000l;

    /**
     * Attached to every request this view runs. Keeping the single instance lets the same listener
     * be re-added after restore.
     */
    private AdRequest.AdRequestListener requestListener = new AdRequest.AdRequestListener() {

        @Override
        public void onRequestStarted(AdRequest request) {
            AdsLog.v("Ad request started");

            if (listener != null) {
                listener.onLoadingStarted(BannerAdView.this);
            }
        }

        @Override
        public void onRequestFinished(final AdRequest request, boolean success) {
            AdsLog.v("Ad request finished");

            BannerAd newAd = null;

            // A request can report success yet carry no ad, or a non-banner ad. Both cases are
            // downgraded to failure here.
            if (success) {
                final Ad ad = request.getAd();
                if (ad != null && ad instanceof BannerAd) {
                    newAd = (BannerAd) ad;
                } else {
                    if (ad != null) {
                        AdsLog.e("Received invalid ad type");
                    }

                    success = false;
                }
            }

            // On failure the fallback network takes priority. Retry scheduling and onLoadingFailed
            // run only when no fallback is set, and the fallback's own outcome is reported through
            // secondaryBannerListener.
            if (success) {
                loadAd(newAd);
            } else {
                if (additionalAdNetwork != null) {
                    loadAdditionalNetworkAd();
                } else {
                    // The retry fires after one full interval and runs refreshAd, which restarts
                    // the same request.
                    if (refreshInterval > 0) {
                        refreshHandler.removeMessages(MESSAGE_REFRESH);
                        refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval);
                    }

                    if (listener != null) {
                        listener.onLoadingFailed(BannerAdView.this, request.getErrorDescription());
                    }
                }
            }
        }
    };

    /**
     * bannerPrimary is the banner on screen, and bannerSecondary is the one loading invisibly
     * behind it. isShowingAd and isLoadingAd simply test these two for null.
     */
    private BannerAdViewImplementation bannerPrimary;
    private BannerAdViewImplementation bannerSecondary;

    private BannerAdViewImplementation.OnStateChangedListener secondaryBannerListener = new BannerAdViewImplementation.OnStateChangedListener() {

        @Override
        public void onStateChanged(BannerAdViewImplementation banner, State oldState, State newState) {
            // Only transitions out of LOADING are handled; any other state change is ignored.
            if (oldState == State.LOADING && newState == State.SHOWING) {
                // Starting to display banner
                swapBanners();
            } else if (oldState == State.LOADING && newState == State.FAILED) {
                // Banner failed to display
                destroySecondaryBanner();

                // A failed secondary leaves the primary banner in place, so the old ad keeps
                // showing until the scheduled retry.
                if (refreshInterval > 0) {
                    refreshHandler.removeMessages(MESSAGE_REFRESH);
                    refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval);
                }

                if (listener != null) {
                    listener.onLoadingFailed(BannerAdView.this, "Failed to display banner");
                }
            }
        }
    };

    /**
     * Installed only on the current primary banner. swapBanners and destroyPrimaryBanner remove
     * it, so clicks on a banner being torn down are not reported.
     */
    private BannerAdViewImplementation.OnActionPerformedListener primaryBannerListener = new BannerAdViewImplementation.OnActionPerformedListener() {

        @Override
        public void onBannerClicked(BannerAdViewImplementation banner) {
            // AdMob banners are reported without a click url

            if (banner instanceof AdMobBannerAdView) {
                if (listener != null) {
                    listener.onBannerClicked(BannerAdView.this, null);
                }

                // For AdMob banners the click outcome is not checked: the host is told with a null
                // URL and the click behavior always runs.
                onClickBehavior.onClick(BannerAdView.this);
            } else {
                BannerAd ad = banner.getAd();
                // For other banners the ad's own onClick decides. When it returns false, neither
                // the host listener nor the click behavior runs.
                if (ad != null && ad.onClick(getContext(), placementId)) {
                    if (listener != null) {
                        listener.onBannerClicked(BannerAdView.this, ad.getClickThroughUrl());
                    }

                    onClickBehavior.onClick(BannerAdView.this);
                }
            }
        }
    };

    private Runnable recheckSize = new Runnable() {
        @Override
        public void run() {
            // Runs only once both dimensions are known. Clearing the flag first stops later
            // measures from reposting it, and showAd(refreshInterval) then takes the sized path.
            if (waitingForTargetSize && targetViewWidth != -1 && targetViewHeight != -1) {
                waitingForTargetSize = false;

                showAd(refreshInterval);
            }
        }
    };

    private Runnable resizeBanner = new Runnable() {

        @Override
        public void run() {
            // Pushes the latest measured size to both banners. It is posted from onMeasure rather
            // than run inline, so banners are not resized mid-measure.
            if (bannerPrimary != null) {
                bannerPrimary.onTargetSizeChanged(targetViewWidth, targetViewHeight);
            }

            if (bannerSecondary != null) {
                bannerSecondary.onTargetSizeChanged(targetViewWidth, targetViewHeight);
            }
        }
    };

    public BannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        refreshHandler = new RefreshHandler(this);
        // CLOSE_AD is the default click behavior until setOnClickBehavior changes it.
        onClickBehavior = OnClickBehavior.CLOSE_AD;

        // In the layout editor the view shows a black box labeled "BannerAdView". onMeasure skips
        // its 0x0 collapse in edit mode, so the box is visible.
        if (isInEditMode()) {
            View reace = new View(context);
            reace.setBackgroundColor(Color.BLACK);
            addView(reace, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            TextView text = new TextView(context);
            text.setText("BannerAdView");
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            text.setTextColor(Color.WHITE);
            addView(text, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        AdsLog.v("Saving BannerAdView state");

        // Saves the request as bytes along with interval, click behavior, placement id, fallback
        // network class and params, the primary banner's bundle and the fullscreen flag. A banner
        // still loading in bannerSecondary is not saved.
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState ss = new SavedState(superState);

        ss.setRequest(request);
        ss.refreshInterval = refreshInterval;
        ss.onClickBehavior = onClickBehavior;
        ss.placementId = placementId;

        if (additionalAdNetwork == null) {
            // An empty string marks "no fallback network"; restore checks it with
            // TextUtils.isEmpty.
            ss.additionalAdNetworkClass = "";
        } else {
            ss.additionalAdNetworkClass = additionalAdNetwork.getClass().getCanonicalName();
        }
        ss.additionalAdNetworkParams = additionalAdNetworkParams;

        if (bannerPrimary != null) {
            ss.primaryBannerState = bannerPrimary.saveToBundle();
        }

        ss.fullscreen = isFullscreen();
        return ss;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        AdsLog.v("Restoring BannerAdView state");

        // A state produced by another class is passed straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        request = ss.getRequest();
        refreshInterval = ss.refreshInterval;
        onClickBehavior = ss.onClickBehavior;
        placementId = ss.placementId;
        // Set before the primary banner is rebuilt below, so the restored banner receives the same
        // flag.
        setFullscreen(ss.fullscreen);

        if (!TextUtils.isEmpty(ss.additionalAdNetworkClass)) {
            // Only class names ending in "AdMob" are accepted, and anything else throws. The class
            // is loaded through AdMob's class loader and built with its no-argument constructor,
            // with any failure wrapped in a RuntimeException.
            if (ss.additionalAdNetworkClass.endsWith("AdMob")) {
                try {
                    Class<? extends AdNetwork> additionalNetwork = (Class<? extends AdNetwork>) Class
                            .forName(ss.additionalAdNetworkClass, true, AdMob.class.getClassLoader());
                    additionalAdNetwork = additionalNetwork.newInstance();
                    additionalAdNetworkParams = ss.additionalAdNetworkParams;
                } catch (Exception e) {
                    throw new RuntimeException("Internal error", e);
                }
            } else {
                // Only AdMob is supported as additional network
                throw new RuntimeException("Internal error");
            }
        }

        // Imporant: listener must be attached after all other variables
        // are already set up to avoid NPE in listener
        if (request != null) {
            // The restored request is a fresh object rebuilt from bytes, so the listener must be
            // attached again for its result to reach this view.
            request.addAdRequestListener(requestListener);
        }

        if (ss.primaryBannerState != null) {
            // The saved primary banner is rebuilt and shown directly, without passing through
            // loading or swapBanners. That means no impression or onBannerDisplayed is reported
            // and no refresh is scheduled here; onResume schedules one if the banner is SHOWING.
            bannerPrimary = BannerAdViewImplementation.createBanner(getContext(), ss.primaryBannerState);
            bannerPrimary.setFullscreen(isFullscreen());
            bannerPrimary.restoreFromBundle(ss.primaryBannerState);
            bannerPrimary.setOnStateChangedListener(null);
            bannerPrimary.setOnActionPerformedListener(primaryBannerListener);

            attachBanner(bannerPrimary);
            bannerPrimary.setVisibility(VISIBLE);
        }
    }

    /**
     * Set additional ad network to load in case of ad server failure.
     * <p/>
     * Note that targeting and extra request parameters will be the same as
     * though they were used with ad server
     *
     * @param adNetworkClass class of ad network
     * @param networkParams  parameters to pass to ad network
     */
    public void setAdditionalAdNetwork(Class<? extends AdNetwork> adNetworkClass, Bundle networkParams) {
        try {
            // Each call builds a new instance with the class's no-argument constructor, replacing
            // any earlier one; a failed construction is wrapped in a RuntimeException.
            this.additionalAdNetwork = adNetworkClass.newInstance();
            this.additionalAdNetworkParams = networkParams;
        } catch (Exception e) {
            throw new RuntimeException("Internal sdk error", e);
        }
    }

    /**
     * Show an ad with the default targeting
     */
    public void showAd() {
        // Interval 0 disables automatic refresh.
        showAd(0);
    }

    /**
     * Show an ad with the default targeting, specifying its refresh interval.
     * If interval is &lt;= 0 the ad won't be refreshed automatically, otherwise
     * its value will be clamped to 20sec-200sec range
     *
     * @param refreshInterval ad refresh interval in milliseconds
     * @see #showAd(AdRequest, long)
     */
    public void showAd(long refreshInterval) {
        // The interval is stored unclamped; clamping happens once the sized call reaches
        // showAd(AdRequest, long). While the size is unknown, only the flag is set, and onMeasure
        // later posts recheckSize, which calls back into this method.
        refreshHandler.removeMessages(MESSAGE_REFRESH);
        this.refreshInterval = refreshInterval;

        if (targetViewWidth == -1 || targetViewHeight == -1) {
            waitingForTargetSize = true;
        } else {
            // Uses the view's measured pixel size as the requested ad size.
            showAd(targetViewWidth, targetViewHeight, refreshInterval);
        }
    }

    /**
     * Show an ad with the default targeting and specified size
     *
     * @param requestWidth  width of the ad
     * @param requestHeight height of the ad
     */
    public void showAd(int requestWidth, int requestHeight) {
        showAd(requestWidth, requestHeight, 0);
    }

    /**
     * Show an ad with the default targeting and specified size, specifying its
     * refresh interval. If interval is &lt;= 0 the ad won't be refreshed
     * automatically, otherwise its value will be clamped to 20sec-200sec range
     *
     * @param requestWidth    width of the ad
     * @param requestHeight   height of the ad
     * @param refreshInterval ad refresh interval in milliseconds
     * @see #showAd(AdRequest, long)
     */
    public void showAd(int requestWidth, int requestHeight, long refreshInterval) {
        // Uses the view's current placementId, which may be null. In that case startAdRequest
        // throws unless the slot gets an id another way.
        AdRequest request = new AdRequest(AdRequest.AdType.BANNER, requestWidth, requestHeight, placementId);
        showAd(request, refreshInterval);
    }

    /**
     * Start loading ad with a specified request
     *
     * @param request ad request, must contain exactly 1 BannerSlot
     * @see #showAd(AdRequest, long)
     */
    public void showAd(AdRequest request) {
        // Interval 0 disables automatic refresh.
        showAd(request, 0);
    }

    /**
     * Start loading ad with a given request and specifying its refresh
     * interval. If interval is &lt;= 0 the ad won't be refreshed automatically,
     * otherwise its value will be clamped to 20sec-200sec range
     * <p/>
     * BannerView only supports AdRequests that contain 1 slot of type
     * BannerSlot
     *
     * @param request         ad request
     * @param refreshInterval ad refresh interval in milliseconds
     */
    public void showAd(AdRequest request, long refreshInterval) throws IllegalArgumentException {
        // Validation runs before resetState, so an invalid request throws and leaves the currently
        // shown ad untouched.
        if (request.getSlots().size() != 1) {
            throw new IllegalArgumentException(
                    "Request must contain exactly 1 slot. Perform request manually and call showAd(Ad)");
        }
        if (!(request.getSlots().get(0) instanceof BannerSlot)) {
            throw new IllegalArgumentException("Request must contain BannerSlot, not "
                    + request.getSlots().get(0).getClass().getSimpleName());
        }

        // Resetting while this.request still points at the previous request cancels that old
        // request, not the new one.
        resetState();
        // For example, 5000 becomes 20000, 300000 becomes 200000 and -1 becomes 0.
        this.refreshInterval = checkRefreshInterval(refreshInterval);
        this.request = request;
        // Imporant: listener must be attached after all other variables are
        // already set up to avoid NPE in listener
        this.request.addAdRequestListener(requestListener);

        // A request that already finished successfully is shown without a new network call. The
        // cast relies on the single slot being a BannerSlot, which was checked above.
        if (request.isFinished() && request.isSuccessful()) {
            loadAd((BannerAd) request.getAd());
        } else {
            startAdRequest();
        }
    }

    private void startAdRequest() {
        // Requires request to be non-null. A placement id already on the slot wins; the view's id
        // is copied in only when the slot has none, and the call throws when neither is set.
        final BannerSlot slot = (BannerSlot) request.getSlots().get(0);

        // Set placementId
        if (TextUtils.isEmpty(slot.getPlacementId())) {
            if (TextUtils.isEmpty(placementId)) {
                throw new RuntimeException(
                        "You must specify placementId for this BannerView using BannerView.setPlacementId(String placementId) or Slot.setPlacementId(String placementId) before starting the ad request");
            } else {
                // Set placementId from BannerView
                slot.setPlacementId(placementId);
            }
        }

        request.start();
    }

    /**
     * Show a specified ad
     *
     * @param ad
     * @throws IllegalArgumentException if ad is not of BannerAd type
     */
    public void showAd(Ad ad) throws IllegalArgumentException {
        // The type is checked before resetState, so a wrong ad type throws and leaves the current
        // ad in place.
        if (!(ad instanceof BannerAd)) {
            throw new IllegalArgumentException("BannerAdView expects BannerAd, " + ad.getClass().getSimpleName()
                    + " passed");
        }

        resetState();
        // An ad shown directly is never refreshed automatically.
        this.refreshInterval = 0;
        loadAd((BannerAd) ad);
    }

    /**
     * Invoked by RefreshHandler when MESSAGE_REFRESH fires.
     */
    private void refreshAd() {
        AdsLog.v("Attempting to refresh the ad");

        // Check for mraid resizing
        if (bannerPrimary instanceof MraidBannerAdView) {
            final MraidBannerAdView mraidBannerView = (MraidBannerAdView) bannerPrimary;
            // An MRAID ad that the user has resized or expanded is not replaced; the refresh is
            // pushed back by one interval instead.
            if (mraidBannerView.getMraidState() == ContainerState.RESIZED
                    || mraidBannerView.getMraidState() == ContainerState.EXPANDED) {
                AdsLog.w("Aborting ad refresh: marid ad is active");

                // Do not refresh a resized or expanded mraid ad, try again later
                if (refreshInterval > 0) {
                    refreshHandler.removeMessages(MESSAGE_REFRESH);
                    refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval);
                }

                return;
            }
        }

        final ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Without an active connection no request is made, and the refresh is tried again after
        // one interval.
        final NetworkInfo ni = cm.getActiveNetworkInfo();
        // When connected, the same request is restarted. The new ad arrives through
        // requestListener and loads into the secondary banner, while the primary keeps showing
        // until the swap.
        if (ni != null && ni.isConnected()) {
            startAdRequest();
        } else if (refreshInterval > 0) {
            refreshHandler.removeMessages(MESSAGE_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval);
        }
    }

    private static long checkRefreshInterval(long refreshInterval) {
        // Negative values are logged and treated as 0. Zero stays 0, and positive values are
        // clamped into MIN_INTERVAL..MAX_INTERVAL.
        if (refreshInterval < 0) {
            AdsLog.w("Got refresh interval = " + refreshInterval + ", assuming 0 was passed");

            refreshInterval = 0;
        } else if (refreshInterval == 0) {
            refreshInterval = 0;
        } else if (refreshInterval < MIN_INTERVAL) {
            AdsLog.w("Invalid refresh interval = " + refreshInterval + ", interval must be at least "
                    + MIN_INTERVAL + "ms; assuming interval = " + MIN_INTERVAL);

            refreshInterval = MIN_INTERVAL;
        } else if (refreshInterval > MAX_INTERVAL) {
            AdsLog.w("Invalid refresh interval = " + refreshInterval + ", interval must be at most "
                    + MAX_INTERVAL + "ms; assuming interval = " + MAX_INTERVAL);

            refreshInterval = MAX_INTERVAL;
        }

        return refreshInterval;
    }

    private void attachBanner(BannerAdViewImplementation banner) {
        // Each banner fills the whole view, so stacked banners overlap exactly and z-order decides
        // which one is seen.
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        addView(banner, layoutParams);
    }

    private void detachBanner(BannerAdViewImplementation banner) {
        removeView(banner);
    }

    private void swapBanners() {
        // Reached only from secondaryBannerListener on LOADING→SHOWING, so a secondary banner is
        // expected to exist.
        if (bannerSecondary == null) {
            throw new NullPointerException("Cannot swap banners, no banner is loading");
        }

        AdsLog.v("Swapping banners");

        final BannerAdViewImplementation oldBanner = bannerPrimary;
        if (oldBanner != null) {
            oldBanner.setOnActionPerformedListener(null);
            // The old banner loses its click listener but is raised above the new one, so it stays
            // covering the new banner until the posted teardown removes it.
            bringChildToFront(oldBanner);
        }
        bannerPrimary = bannerSecondary;
        bannerSecondary = null;

        bannerPrimary.setOnStateChangedListener(null);
        bannerPrimary.setOnActionPerformedListener(primaryBannerListener);
        bannerPrimary.setVisibility(VISIBLE);

        if (bannerPrimary.getAd() != null) {
            // The impression is reported only at swap time, when the new banner actually becomes
            // the primary one.
            bannerPrimary.getAd().onImpression(placementId);
        }

        if (listener != null) {
            listener.onBannerDisplayed(BannerAdView.this);
        }

        // The refresh countdown restarts from the moment the new ad is displayed.
        if (refreshInterval > 0) {
            refreshHandler.removeMessages(MESSAGE_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval);
        }

        // Teardown of the old banner is deferred to a later main-thread pass, after the current
        // state-change callback has returned.
        post(new Runnable() {
            @Override
            public void run() {
                if (oldBanner != null) {
                    oldBanner.onPause();
                    oldBanner.onDestroy();
                    oldBanner.resetState();

                    detachBanner(oldBanner);
                }

                requestLayout();
            }
        });
    }

    private void destroyPrimaryBanner() {
        if (bannerPrimary != null) {
            AdsLog.v("Destroying primary banner");

            // The click listener is removed first, so clicks arriving during teardown are not
            // reported. requestLayout afterwards lets onMeasure collapse the view once no ad is
            // shown.
            bannerPrimary.setOnActionPerformedListener(null);
            bannerPrimary.onPause();
            bannerPrimary.onDestroy();
            bannerPrimary.resetState();
            detachBanner(bannerPrimary);
            bannerPrimary = null;

            requestLayout();
        }
    }

    private void destroySecondaryBanner() {
        if (bannerSecondary != null) {
            AdsLog.v("Destroying secondary banner");

            // The state listener is removed first, so teardown cannot trigger a swap or a failure
            // report. No relayout is requested, because the secondary banner was never the visible
            // one.
            bannerSecondary.setOnStateChangedListener(null);
            bannerSecondary.onPause();
            bannerSecondary.onDestroy();
            bannerSecondary.resetState();
            detachBanner(bannerSecondary);
            bannerSecondary = null;
        }
    }

    private void loadAd(BannerAd ad) {
        // Callers pass the ad from a successful request or from showAd(Ad), which already enforced
        // the BannerAd type.
        if (ad == null) {
            throw new NullPointerException();
        }

        // Any banner still loading is discarded, so only the newest ad can be swapped in.
        destroySecondaryBanner();

        bannerSecondary = BannerAdViewImplementation.createBanner(getContext(), placementId, ad);
        bannerSecondary.setFullscreen(isFullscreen());

        // The banner stays invisible until the swap makes it visible.
        bannerSecondary.setVisibility(INVISIBLE);
        bannerSecondary.setOnStateChangedListener(secondaryBannerListener);

        attachBanner(bannerSecondary);
        // Size may still be -1x-1 if the view has not been measured yet; resizeBanner updates it
        // later.
        bannerSecondary.onTargetSizeChanged(targetViewWidth, targetViewHeight);
        bannerSecondary.loadAd();

        if (listener != null) {
            // The host can see onLoadingStarted twice for one server request: once from
            // requestListener and once here.
            listener.onLoadingStarted(BannerAdView.this);
        }
    }

    private void loadAdditionalNetworkAd() {
        destroySecondaryBanner();

        // The fallback network receives the same bid request, and so the same targeting, as the
        // failed server request. It receives null when no request exists.
        BidRequest request = this.request == null ? null : this.request.getBidRequest();
        bannerSecondary = BannerAdViewImplementation.createBanner(getContext(), request,
                additionalAdNetwork, additionalAdNetworkParams);
        bannerSecondary.setFullscreen(isFullscreen());

        bannerSecondary.setVisibility(INVISIBLE);
        bannerSecondary.setOnStateChangedListener(secondaryBannerListener);

        attachBanner(bannerSecondary);

        int requaredWidth = -1;
        int requaredHeight = -1;
        // Slot dimensions are preferred, and a -1 on either axis falls back to the measured view
        // size. For example, a 320x-1 slot with a 1080x150 target gives 320x150.
        if (this.request != null && this.request.getSlots() != null && this.request.getSlots().size() == 1) {
            BannerSlot slot = (BannerSlot) this.request.getSlots().get(0);
            requaredWidth = slot.getWidth();
            requaredHeight = slot.getHeight();
        }
        if (requaredWidth == -1) {
            requaredWidth = targetViewWidth;
        }
        if (requaredHeight == -1) {
            requaredHeight = targetViewHeight;
        }

        bannerSecondary.onTargetSizeChanged(requaredWidth, requaredHeight);
        bannerSecondary.loadAd();

        if (this.listener != null) {
            this.listener.onLoadingStarted(BannerAdView.this);
        }
    }

    void resetState() {
        // Package-private so OnClickBehavior can call it. The request is cancelled but kept
        // referenced, which lets REFRESH_AD restart it.
        refreshHandler.removeMessages(MESSAGE_REFRESH);
        destroyPrimaryBanner();
        destroySecondaryBanner();
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * @return true if BannerAdView is displaying an ad, false otherwise
     */
    public boolean isShowingAd() {
        return bannerPrimary != null;
    }

    /**
     * @return true if BannerAdView is loading an ad, false otherwise
     */
    public boolean isLoadingAd() {
        return bannerSecondary != null;
    }

    // ************** Refresh methods **************

    private static class RefreshHandler extends WeakReferenceHandler<BannerAdView> {
        /**
         * Holds the view through WeakReferenceHandler and passes it to handleMessage.
         */
        public RefreshHandler(BannerAdView reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(BannerAdView object, Message msg) {
            // Any other message code is ignored.
            if (msg.what == MESSAGE_REFRESH) {
                object.refreshAd();
            }
        }
    }

    // ************** Layout methods **************

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // For example, 320 dp at density 2.0 gives 640 px.
        return Math.round(dp * displayMetrics.density);
    }

    private static int getOptimalHeight(Context context) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Screen height in dp picks the default banner height. For example, 1920 px at density 3.0
        // gives 640 dp, which maps to 50.
        final int heightDp = (int) (dm.heightPixels / dm.density);

        if (heightDp <= 400) {
            return 32;
        } else if (heightDp <= 720) {
            return 50;
        } else {
            return 90;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int pwidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int pwidth = MeasureSpec.getSize(widthMeasureSpec);
        final int pheightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int pheight = MeasureSpec.getSize(heightMeasureSpec);

        int width = pwidth;
        int height = pheight;
        int minWidth;
        int minHeight;

        final ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // A positive value is an explicit pixel size, used both as the minimum and as the measure
        // size. MATCH_PARENT and WRAP_CONTENT are negative and fall through to the default
        // minimums of 768 dp on tablets and 320 dp otherwise.
        if (layoutParams.width > 0) {
            minWidth = layoutParams.width;
            width = layoutParams.width;
        } else if (AdsManager.getInstance().isTablet()) {
            minWidth = dpToPx(768);
        } else {
            minWidth = dpToPx(320);
        }
        setMinimumWidth(minWidth);

        if (layoutParams.height > 0) {
            minHeight = layoutParams.height;
            height = layoutParams.height;
        } else {
            minHeight = dpToPx(getOptimalHeight(getContext()));
        }
        setMinimumHeight(minHeight);

        // WRAP_CONTENT caps the parent's size at the minimum. For example, a phone at density 3.0
        // with a 1080 px parent measures 960 px wide, while MATCH_PARENT keeps 1080.
        if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
            if (width > minWidth) {
                width = minWidth;
            }
        }
        if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            if (height > minHeight) {
                height = minHeight;
            }
        }

        // The parent's measure modes are kept; only the sizes are replaced.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, pwidthMode),
                MeasureSpec.makeMeasureSpec(height, pheightMode));

        final int oldTargetViewWidth = targetViewWidth;
        final int oldTargetViewHeight = targetViewHeight;

        // A zero measurement keeps the previous target size instead of overwriting it.
        if (getMeasuredWidth() != 0) {
            targetViewWidth = getMeasuredWidth();
        }
        if (getMeasuredHeight() != 0) {
            targetViewHeight = getMeasuredHeight();
        }

        if (oldTargetViewWidth != targetViewWidth || oldTargetViewHeight != targetViewHeight) {
            AdsLog.v("Changing banner target size from: " + oldTargetViewWidth + "x" + oldTargetViewHeight + " to: "
                    + targetViewWidth + "x" + targetViewHeight);

            // Removing any pending resizeBanner first keeps at most one queued per change.
            removeCallbacks(resizeBanner);
            post(resizeBanner);
        }

        // The target size was already recorded above, so a view that shows nothing can still learn
        // its size for a pending showAd(long).
        if (!isShowingAd() && !isInEditMode()) {
            // We do not have any ad, so we must be invisible
            setMeasuredDimension(0, 0);
        }

        if (waitingForTargetSize) {
            // Retry the pending showAd() once the target size is known
            removeCallbacks(recheckSize);
            // Repeats on every measure until recheckSize sees both dimensions and clears the flag.
            post(recheckSize);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Acts only on a real shrink from a previously positive size; growth or the first layout
        // is ignored.
        if (oldWidth > 0 && oldHeight > 0 && (width < oldWidth || height < oldHeight)) {
            // This means that our size has changed to less than it was
            // This means that we may need to shrink currently loaded banner
            AdsLog.w("Banner size decreased");

            if (bannerPrimary != null && bannerPrimary instanceof AdMobBannerAdView) {
                final AdMobBannerAdView bannerView = (AdMobBannerAdView) bannerPrimary;
                // An AdMob primary banner larger than the new size on either axis is destroyed,
                // and a fallback ad is requested at the current size.
                if (bannerView.getTargetWidth() != 0 && bannerView.getTargetHeight() != 0) {
                    if (bannerView.getTargetWidth() > width || bannerView.getTargetHeight() > height) {
                        // currently loaded banner is bigger
                        destroyPrimaryBanner();
                        loadAdditionalNetworkAd();
                    }
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Clearing the target size makes the next showAd(long) wait for a fresh measurement after
        // the view is shown again.
        if (visibility == GONE) {
            // Reset target size to recheck them next time this view is shown
            targetViewWidth = -1;
            targetViewHeight = -1;
        }
    }

    /**
     * @return returns Ad currently displayed, or null if no ad is displayed
     */
    public Ad getAd() {
        // Returns the shown banner's ad; a banner that is still loading is not considered.
        return bannerPrimary != null ? bannerPrimary.getAd() : null;
    }

    /**
     * @return custom placement id set by user, or null if no placement id is
     * set
     */
    public String getPlacementId() {
        return placementId;
    }

    /**
     * Set custom placement id to be used in future ad requests
     *
     * @param placementId
     */
    public void setPlacementId(String placementId) {
        // Affects only requests started afterwards: sized showAd calls use it, and startAdRequest
        // copies it into slots that have no id.
        this.placementId = placementId;
    }

    boolean isFullscreen() {
        // Passed to every banner implementation this view creates, and saved and restored with
        // instance state.
        return fullscreen;
    }

    void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public OnClickBehavior getOnClickBehavior() {
        return onClickBehavior;
    }

    public void setOnClickBehavior(OnClickBehavior onClickBehavior) {
        // Null is rejected; DO_NOTHING is the way to disable click handling.
        if (onClickBehavior == null) {
            throw new NullPointerException("Null behavior is not allowed, did you mean OnClickBehavior.DO_NOTHING?");
        }

        this.onClickBehavior = onClickBehavior;
    }

    public BannerAdViewListener getBannerAdViewListener() {
        return listener;
    }

    public void setBannerAdViewListener(BannerAdViewListener listener) {
        this.listener = listener;
    }

    // ********** Host lifecycle **********

    /**
     * Notifies BannerAdView that host Activity is resuming.
     */
    public void onResume() {
        // Both banners are resumed, but the refresh timer restarts only when the primary banner is
        // actually SHOWING, with a full interval from now.
        if (bannerPrimary != null) {
            bannerPrimary.onResume();
        }
        if (bannerSecondary != null) {
            bannerSecondary.onResume();
        }

        if (bannerPrimary != null && bannerPrimary.getState() == State.SHOWING && refreshInterval > 0) {
            refreshHandler.removeMessages(MESSAGE_REFRESH);
            refreshHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, refreshInterval);
        }
    }

    /**
     * Notifies BannerAdView that host Activity is pausing.
     */
    public void onPause() {
        // The pending refresh is dropped so nothing reloads while paused; onResume schedules it
        // again.
        refreshHandler.removeMessages(MESSAGE_REFRESH);

        if (bannerPrimary != null) {
            bannerPrimary.onPause();
        }
        if (bannerSecondary != null) {
            bannerSecondary.onPause();
        }
    }

    /**
     * Notifies BannerAdView that host Activity is being destroyed.
     */
    public void onDestroy() {
        if (bannerPrimary != null) {
            bannerPrimary.onDestroy();
        }
        if (bannerSecondary != null) {
            bannerSecondary.onDestroy();
        }

        // resetState then tears down and detaches both banners and cancels the request.
        resetState();
    }

    // ********** Parcel classes **********

    private static class SavedState extends BaseSavedState {
        /**
         * The marshalled AdRequest bytes, or null when no request was set.
         */
        byte[] requestData;
        String placementId;
        long refreshInterval;
        OnClickBehavior onClickBehavior;
        String additionalAdNetworkClass;
        Bundle additionalAdNetworkParams;
        Bundle primaryBannerState;
        boolean fullscreen;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            // Reads must follow writeToParcel's order exactly: optional request bytes, interval,
            // click behavior, four presence-flagged optional values, then the fullscreen byte.
            super(in);

            // A 1 flag is followed by the array length, then the bytes.
            if (in.readByte() == 1) {
                requestData = new byte[in.readInt()];
                in.readByteArray(requestData);
            }
            refreshInterval = in.readLong();
            onClickBehavior = (OnClickBehavior) in.readValue(OnClickBehavior.class.getClassLoader());
            // Each optional value is preceded by a byte, where 0 means null and 1 means the value
            // follows.
            placementId = in.readByte() == 0 ? null : in.readString();
            additionalAdNetworkClass = in.readByte() == 0 ? null : in.readString();
            additionalAdNetworkParams = in.readByte() == 0 ? null : in.readBundle();
            primaryBannerState = in.readByte() == 0 ? null : in.readBundle();
            fullscreen = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            if (requestData == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeInt(requestData.length);
                out.writeByteArray(requestData);
            }
            out.writeLong(refreshInterval);
            // The enum is written with writeValue and read back with readValue using the enum's
            // class loader.
            out.writeValue(onClickBehavior);
            if (placementId == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeString(placementId);
            }
            if (additionalAdNetworkClass == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeString(additionalAdNetworkClass);
            }
            if (additionalAdNetworkParams == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeBundle(additionalAdNetworkParams);
            }
            if (primaryBannerState == null) {
                out.writeByte((byte) 0);
            } else {
                out.writeByte((byte) 1);
                out.writeBundle(primaryBannerState);
            }
            // The boolean is stored as a single byte, 1 for true and 0 for false.
            out.writeByte((byte) (fullscreen ? 1 : 0));
        }

        public void setRequest(AdRequest request) {
            if (request == null) {
                this.requestData = null;
            } else {
                // The request is converted to bytes when the state is saved, so the saved state
                // does not hold the live request object.
                this.requestData = ParcelableUtil.marshall(request);
            }
        }

        public AdRequest getRequest() {
            // Each call builds a new AdRequest from the stored bytes, recycling the temporary
            // Parcel afterwards; it returns null when no request was saved.
            AdRequest request = null;
            if (requestData != null) {
                Parcel parcel = ParcelableUtil.unmarshall(requestData);
                request = AdRequest.CREATOR.createFromParcel(parcel);
                parcel.recycle();
            }

            return request;
        }

        /**
         * Used by the framework to rebuild SavedState from a Parcel through the private
         * constructor.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
