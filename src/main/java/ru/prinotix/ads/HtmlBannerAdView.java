/*
 * Banner view that renders HTML ad markup in a transparent WebView, scales the page to fit the
 * target size and lays an invisible button on top that turns taps into banner-click callbacks.
 * loadAd takes the content size from the ad when it is positive. Otherwise, once the page
 * finishes, it injects a script that measures the body's top-level children and reports back
 * through the "HTMLOUT" JavaScript interface. Both routes end in onBannerSizeDetermined, which
 * resizes, moves to SHOWING and records an impression. The placement and ad can be saved to a
 * Bundle, and restoring them reloads the ad.
 */
package ru.prinotix.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
class HtmlBannerAdView extends BannerAdViewImplementation {
    private final static String STATE_KEY_PLACEMENT_ID = "STATE_KEY_PLACEMENT_ID";
    private final static String STATE_KEY_AD           = "STATE_KEY_AD";

    private WebView     webView;
    private String      placementId;
    private BannerAd    ad;
    /**
     * Content size in page pixels; -1 means unknown until the injected script reports it.
     */
    private int         pictureWidth;
    private int         pictureHeight;
    /**
     * True once a size is known for the current load; loadAd resets it, which lets the
     * page-finished handler run the size logic again.
     */
    private boolean     pictureAvailable;
    private WebViewClient webViewClient;
    private View        clicksInterceptor;
    /**
     * Makes setData a one-shot call.
     */
    private boolean     initializeOnce;

    public HtmlBannerAdView(Context context) {
        this(context, null, 0);
    }

    public HtmlBannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public  HtmlBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Events outside LOADING are ignored, so a later page-finished event does not
                // measure again or record a second impression.
                if (getState() == State.LOADING) {
                    AdsLog.v("Loaded banner");
                    if (!pictureAvailable) {
                        if (pictureWidth > 0 && pictureHeight > 0) {
                            onBannerSizeDetermined(pictureWidth, pictureHeight);
                        } else {
                            // Size unknown: the script reports back asynchronously through
                            // gotContentSize.
                            webView.loadUrl(getJavascriptCode());
                        }
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                AdsLog.v("On page error");
                // Errors after the banner is showing do not mark it FAILED.
                if (getState() == State.LOADING) {
                    AdsLog.v("Failed to load banner");
                    setState(State.FAILED);;
                }
            }
        };

        webView = new WebView(getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name must match window.HTMLOUT in getJavascriptCode.
        webView.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
        webView.getSettings().setSupportZoom(false);
        webView.setWebViewClient(webViewClient);

        // Cache settings apply only when the manager has a cache directory.
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they are stale.
        if (AdsManager.getInstance().getCacheDir() != null) {
            webView.getSettings().setAppCachePath(AdsManager.getInstance().getCacheDir().getAbsolutePath());
            webView.getSettings().setAppCacheEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_MOVE blocks drags and scrolling of the page; other touch
                // actions still reach the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(webView, params);

        // A button with no background is invisible. It is added after the WebView, so it lies on
        // top and receives every tap. Clicks are reported only once an ad is set.
        clicksInterceptor = new Button(getContext());
        clicksInterceptor.setBackgroundDrawable(null);
        clicksInterceptor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final OnActionPerformedListener listener = getOnActionPerformedListener();
                if (listener != null && ad != null) { listener.onBannerClicked(HtmlBannerAdView.this); }
            }
        });

        addView(clicksInterceptor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A second call throws IllegalStateException. This only stores the data; loadAd must be called
     * afterwards to render it.
     */
    synchronized void setData(String placementId, BannerAd ad) {
        if (initializeOnce) {
            throw new IllegalStateException(getClass().getSimpleName() + " is already initialized");
        }
        initializeOnce = true;
        this.placementId = placementId;
        this.ad = ad;
    }

    /**
     * Walks the body's child nodes and keeps the largest width and the largest height separately.
     * Example: children of 320x50 and 300x100 report 320 x 100, not a summed height. Text nodes
     * have no offsetWidth, so their comparisons are false and they are skipped.
     */
    private String getJavascriptCode() {
        final StringBuilder b = new StringBuilder();

        b.append("javascript:(function() { ");
        b.append("\tvar child = document.body.firstChild;"); // First child of the body tag
        b.append("\tvar width = 0;");
        b.append("\tvar height = 0;");
        b.append("\twhile (child) {");
        b.append("\t\tif (child.offsetWidth > width)");
        b.append("\t\t\twidth = child.offsetWidth;");
        b.append("\t\tif (child.offsetHeight > height)");
        b.append("\t\t\theight = child.offsetHeight;");
        b.append("\t\tchild = child.nextSibling;");
        b.append("\t}");
        b.append("\twindow.HTMLOUT.gotContentSize(width, height);");
        b.append("})()");

        return b.toString();
    }

    /**
     * Runs on the UI thread, either from the WebViewClient or posted from the JavaScript bridge;
     * requires ad to be non-null.
     */
    private void onBannerSizeDetermined(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
        pictureAvailable = true;
        resizeBanner();
        webView.requestLayout();
        setState(State.SHOWING);
        ad.onImpression(placementId);
    }

    private class JavaScriptInterface {
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void gotContentSize(final String width, final String height) {
            AdsLog.v("Banner content size: " + width + " x " + height);
            // JavaScript interface methods run on a WebView background thread, so the view work is
            // posted to the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    onBannerSizeDetermined(parseSize(width), parseSize(height));
                }
            });
        }

        /**
         * Null or non-integer input falls back to 10. Example: " 250 " gives 250, while "250.5"
         * gives 10.
         */
        private int parseSize(final String value) {
            if (value == null) {
                return 10;
            }
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                AdsLog.w("Invalid banner content size: " + value);
                return 10;
            }
        }
    }

    /**
     * Zero at first, so the first resize always applies a zoom.
     */
    private float previousScale = 0f;
    private final float MAX_SCALE = 1.0f;
    private final float SCALE_THRESHOLD = 0.001f;
    /**
     * Fits the content inside the target by taking the smaller axis ratio, capped at 1 when the ad
     * disallows upscaling. Example: a 640x100 target and 320x50 content give widthScale 2 and
     * heightScale 2, so scale 2. With upscaling off, scale is 1 and the view is 320x50; both sides
     * are below target, so at density 2 it shrinks to 318x48.
     */
    private void resizeBanner() {
        AdsLog.v("Resize html banner: target: " + getTargetWidth() + " x " + getTargetHeight() + " picture: " + pictureWidth + " x " + pictureHeight);

        final int targetViewWidth = getTargetWidth();
        final int targetViewHeight = getTargetHeight();

        // Nothing happens until both the target and the content sizes are known and positive.
        if (targetViewWidth > 0 && targetViewHeight > 0 && pictureAvailable && pictureWidth > 0 && pictureHeight > 0) {
            float scale;
            final DisplayMetrics metrics = getResources().getDisplayMetrics();
            final float density = metrics.density;
            final float widthScale = ((float) targetViewWidth) / pictureWidth;
            final float heightScale = ((float) targetViewHeight) / pictureHeight;

            scale = Math.min(widthScale, heightScale);
            if (!ad.isUpscaleAllowed()) {
                scale = Math.min(scale, MAX_SCALE);
            }

            // Skips relayout and zoom when the scale moved by 0.001 or less.
            if (Math.abs(scale - previousScale) > SCALE_THRESHOLD) {
                AdsLog.v("Html body scale: " + scale);

                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
                // Rounds up, then clamps to the target, so one axis usually equals the target
                // exactly.
                params.width = (int) Math.min(targetViewWidth, Math.ceil(pictureWidth * scale));
                params.height = (int) Math.min(targetViewHeight, Math.ceil(pictureHeight * scale));
                // Example: a 640x200 target with 320x50 content gives scale 2 and 640x100, so at
                // density 2 the height becomes 98.
                if (params.width == targetViewWidth && params.height < targetViewHeight) {
                    // Reduce webview size by dip to avoid cropping
                    params.height -= 1.0f * density;
                }
                if (params.height == targetViewHeight && params.width < targetViewWidth) {
                    params.width -= 1.0f * density;
                }
                if (params.width < targetViewWidth && params.height < targetViewHeight) {
                    // Slightly reduce both dimensions of the webview
                    params.width -= 1.0f * density;
                    params.height -= 1.0f * density;
                }

                AdsLog.v("Width diag: pic:" + pictureWidth + " scale:" +  widthScale + " final:" + params.width + " max:" + targetViewWidth);
                AdsLog.v("Height diag: pic:" + pictureHeight + " scale:" +  heightScale + " final:" + params.height + " max:" + targetViewHeight);
                // Locale.US keeps a dot as the decimal separator in %f, so the JavaScript number
                // parses on any device locale.
                webView.loadUrl(String.format(Locale.US, "javascript:document.body.style.zoom = %f;", scale));
            } else {
                AdsLog.v("Html body scale hasn't changed, no resize needed");
            }
            // Stored even when unchanged, so the threshold always compares against the latest
            // computed scale.
            previousScale = scale;
        }
    }

    @Override
    public void onResume() {
        // WebView.onResume and onPause are public only from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView cannot be used after destroy, so this view must not load again.
        webView.destroy();
    }

    @Override
    public Bundle saveToBundle() {
        final Bundle bundle = super.saveToBundle();
        bundle.putString(STATE_KEY_PLACEMENT_ID, placementId);
        bundle.putParcelable(STATE_KEY_AD, ad);
        return bundle;
    }

    @Override
    public void restoreFromBundle(Bundle bundle) {
        super.restoreFromBundle(bundle);
        // The class loader lets the Parcelable BannerAd be unmarshalled from the bundle.
        bundle.setClassLoader(BannerAd.class.getClassLoader());
        this.placementId = bundle.getString(STATE_KEY_PLACEMENT_ID);
        this.ad = bundle.getParcelable(STATE_KEY_AD);
        // Restoring sets the fields directly, bypassing the setData one-shot guard, and reloads
        // only when an ad was saved.
        if (ad != null) {
            loadAd();
        }
    }

    @Override
    public void loadAd() {
        // Requires an ad from setData or restoreFromBundle.
        if (ad == null) { throw new NullPointerException(); }
        pictureAvailable = false;
        // The ad's size may depend on the target size. Positive values are used directly;
        // otherwise -1 triggers measurement after the page loads.
        if (ad.getWidth(getTargetWidth()) > 0 && ad.getHeight(getTargetHeight()) > 0) {
            pictureWidth = ad.getWidth(getTargetWidth());
            pictureHeight = ad.getHeight(getTargetHeight());
        } else {
            pictureWidth = -1;
            pictureHeight = -1;
        }
        webView.clearView();
        AdsLog.d("Loading banner: " + ad.getContentUrl());
        // LOADING is set before loading starts, so the WebViewClient callbacks find the state they
        // check for.
        setState(State.LOADING);
        // The content URL is used as the base, so relative resources in the markup resolve against
        // it.
        webView.loadDataWithBaseURL(ad.getContentUrl(), ad.getContent(), "text/html", "UTF-8", null);
        webView.requestLayout();
    }

    @Override
    public void resetState() {
        webView.clearView();
    }

    @Override
    public BannerAd getAd() {
        return ad;
    }

    @Override
    public void onTargetSizeChanged(int newWidth, int newHeight) {
        super.onTargetSizeChanged(newWidth, newHeight);
        // While loading, the new target size takes effect later in onBannerSizeDetermined.
        if (getState() == State.SHOWING) {
            resizeBanner();
            webView.requestLayout();
        }
    }

}
