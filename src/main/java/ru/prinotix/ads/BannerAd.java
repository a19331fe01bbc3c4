/*
 * Wraps a VAST companion banner as an Ad that tracks, opens clicks and pre-caches itself. It
 * queues the impression and creative-view tracking URLs once, opens the click-through URL in a
 * browser on click, and pre-caches the banner by loading its HTML or URL into an offscreen WebView
 * whose app cache lives in the SDK cache directory. A non-null webView marks a load in flight. The
 * clients below clear it and set cached on finish, or only clear it on error, then notify the
 * listeners inherited from Ad. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.prinotix.ads.vast.CompanionAd;
import ru.prinotix.ads.vast.TrackingEvent;
import ru.prinotix.ads.vast.VASTImpression;

class BannerAd extends Ad {

    /**
     * Source of the content, type, size and click URLs; most getters below just delegate to it.
     */
    private CompanionAd companion;
    private List<VASTImpression> vastImpressions;
    private List<TrackingEvent> trackingEvents;
    /**
     * Guards onImpression so tracking URLs are queued at most once; it is parcelled, so a restored
     * copy does not report again.
     */
    private boolean impressionReported;
    /**
     * Non-null only while a caching load runs; isCaching depends on it and the page callbacks
     * compare the reporting view against it.
     */
    private WebView webView;
    /**
     * Last progress from the chrome client, from 0.0 to 1.0; getCachingProgress reads it only
     * while caching.
     */
    private float loadingProgress;
    /**
     * Key under which onClick deletes this banner's AdsCache entry after a handled click.
     */
    private int requestHash;
    /**
     * Set only by a finished page load; webView and loadingProgress are not parcelled, so a
     * restored banner is never caching.
     */
    private boolean cached;

    BannerAd(CompanionAd companion,
             List<VASTImpression> vastImpressions,
             List<TrackingEvent> trackingEvents) {
        this.companion = companion;
        this.vastImpressions = vastImpressions;
        this.trackingEvents = trackingEvents;
    }

    /**
     * Reads in exactly the order writeToParcel writes: companion, a presence byte then list for
     * impressions, the same for tracking events, two flag bytes and the hash. A 0x00 presence byte
     * restores a null list.
     */
    protected BannerAd(Parcel in) {
        companion = (CompanionAd) in.readValue(CompanionAd.class.getClassLoader());
        if (in.readByte() == 0x01) {
            vastImpressions = new ArrayList<VASTImpression>();
            in.readList(vastImpressions, VASTImpression.class.getClassLoader());
        } else {
            vastImpressions = null;
        }
        if (in.readByte() == 0x01) {
            trackingEvents = new ArrayList<TrackingEvent>();
            in.readList(trackingEvents, TrackingEvent.class.getClassLoader());
        } else {
            trackingEvents = null;
        }
        impressionReported = in.readByte() != 0x00;
        cached = in.readByte() != 0x00;
        requestHash = in.readInt();
    }

    @Override
    protected void onImpression(String placemendId) {
        if (!impressionReported) {
            impressionReported = true;
            for (VASTImpression impression : vastImpressions) {
                AdsLog.v("Reporting impression: " + impression.getUrl());
                EventsTracker.getInstance().addEvent(impression.getUrl(), placemendId, impression.isDirect());
            }
            for (TrackingEvent trackingEvent : trackingEvents) {
                // Other event types are left alone; the per-event reported flag keeps one
                // CREATIVE_VIEW event from being queued twice.
                if (!trackingEvent.isReported() && trackingEvent.getEvent() == TrackingEvent.Event.CREATIVE_VIEW) {
                    AdsLog.v("Reporting video ad event " + trackingEvent);
                    trackingEvent.setReported(true);
                    EventsTracker.getInstance().addEvent(trackingEvent.getUrl(), placemendId, trackingEvent.isDirect());
                }
            }
            EventsTracker.getInstance().forceSend();
        }
    }

    public String getClickThroughUrl() {
        return companion.getClickThrough();
    }

    @Override
    protected boolean onClick(Context context, String placemendId) {
        if (!TextUtils.isEmpty(companion.getClickThrough())) {
            try {
                Intent browserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse(companion.getClickThrough()));
                context.startActivity(browserIntent);
                if (!TextUtils.isEmpty(companion.getClickTracking().getUrl())) {
                    AdsLog.v("Reporting click event: " + companion);
                    EventsTracker.getInstance().addEvent(companion.getClickTracking().getUrl(), placemendId, companion.getClickTracking().isDirect());
                }
                AdsCache.getInstance().deleteCache(requestHash);
                return true;
            } catch (Exception e) {
                AdsLog.e("Cannot proceed click event", e);
            }
        }
        return false;
    }

    @Override
    protected void onSkip(String placemendId) {
        //do nothing
    }

    @Override
    public float getCachingProgress() {
        return !isCaching() ? (cached ? 1.0f : 0.0f) : loadingProgress;
    }

    @Override
    public boolean isCaching() {
        return webView != null;
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public void cache() {
        if (webView == null && !cached) {
            AdsLog.d("Caching banner");
            final File cachedDir = AdsManager.getInstance().getCacheDir();
            if (cachedDir == null) {
                //if we do not have write permissions, we cannot cache banner.
                AdsLog.w("Cannot cache banner ad: check that sd card is writable and you've declared WRITE_EXTERNAL_STORAGE permission");
                //make sure that this method ends with callback from caller's thread
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (AdListener listener : listeners) {
                            listener.onAdCachingFailed(BannerAd.this);
                        }
                    }
                });
            } else if (getContentType() == CompanionAd.BannerType.MRAID) {
                AdsLog.w("Cannot cache banner ad: MRAID ads cannot be cached");
                //make sure that this method ends with callback from caller's thread
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        for (AdListener listener : listeners) {
                            listener.onAdCachingFailed(BannerAd.this);
                        }
                    }
                });
            } else {
                // The WebView is built from the application context and never attached to a
                // layout; it exists only to fill the cache.
                webView = new WebView(AdsManager.getInstance().getApplicationContext());
                webView.setWebViewClient(webViewClient);
                webView.setWebChromeClient(webChromeClient);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setSupportZoom(false);
                // App cache files go to the SDK cache directory, and LOAD_CACHE_ELSE_NETWORK
                // prefers stored copies over the network.
                webView.getSettings().setAppCachePath(cachedDir.getAbsolutePath());
                webView.getSettings().setAppCacheEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                // Inline HTML takes precedence over the content URL; the fixed http base URL gives
                // relative links an origin instead of about:blank.
                if (!TextUtils.isEmpty(getContent())) {
                    //here we pretend we are cached from the domain from which we download it
                    webView.loadDataWithBaseURL("http://mobile.bannerhost.example/", getContent(), "text/html", "UTF-8", null);
                } else {
                    webView.loadUrl(getContentUrl());
                }
            }
        }
    }

    @Override
    public void cancelCaching() {
        // Clearing webView also ends isCaching; cached keeps its previous value.
        if (webView != null) {
            webView.stopLoading();
            webView = null;
        }
    }

    /**
     * Only the first finish or error of the load in flight reaches listeners; callbacks from a
     * WebView that was cancelled or has already reported are ignored.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        private boolean reported = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view == webView) {
                // cached is set and webView cleared before listeners run, so a listener that calls
                // isCached or cache sees the finished state.
                cached = true;
                reported = true;
                webView = null;
                for (AdListener listener : listeners) {
                    listener.onAdCached(BannerAd.this);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (view == webView) {
                // cached stays false on error, so a later cache() call may start a new load.
                reported = true;
                webView = null;
                for (AdListener listener : listeners) {
                    listener.onAdCachingFailed(BannerAd.this);
                }
            }
        }

    };

    /**
     * Converts WebView progress from 0–100 to 0.0–1.0, e.g. 42 becomes 0.42, and passes each value
     * to every listener.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            loadingProgress = newProgress / 100.0f;
            for (AdListener listener : listeners) {
                listener.onAdCacheProgress(BannerAd.this, loadingProgress);
            }
        }

    };

    /**
     * These getters delegate to the companion; the size getters pass the caller's pixel limit
     * through unchanged.
     */
    String getContent() {
        return companion.getContent();
    }

    String getContentUrl() {
        return companion.getContentUrl();
    }

    CompanionAd.BannerType getContentType() {
        return companion.getContentType();
    }

    int getWidth(int maxWidthPx) {
        return companion.getWidth(maxWidthPx);
    }

    int getHeight(int maxHeightPx) {
        return companion.getHeight(maxHeightPx);
    }

    boolean isUpscaleAllowed() {
        return companion.isUpscaleAllowed();
    }

    void setRequestHashCode(int requestHash) {
        this.requestHash = requestHash;
    }

    int getRequestHashCode() {
        return requestHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(companion);
        if (vastImpressions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(vastImpressions);
        }
        if (trackingEvents == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(trackingEvents);
        }
        dest.writeByte((byte) (impressionReported ? 0x01 : 0x00));
        dest.writeByte((byte) (cached ? 0x01 : 0x00));
        dest.writeInt(requestHash);
    }

    /**
     * Required by Parcelable; rebuilds banners through the Parcel constructor.
     */
    public static final Parcelable.Creator<BannerAd> CREATOR = new Parcelable.Creator<BannerAd>() {
        @Override
        public BannerAd createFromParcel(Parcel in) {
            return new BannerAd(in);
        }

        @Override
        public BannerAd[] newArray(int size) {
            return new BannerAd[size];
        }
    };
    
}
