/*
 * Shows an external body item by loading its URL in a WebView that has JavaScript, DOM storage and
 * file access enabled. The constructor sets the user agent, a chrome client and a page client that
 * re-lays-out the view after each page finishes. bind only loads the URL; close removes the
 * WebView from its parent and destroys it, after which the holder's WebView must not be used
 * again.
 */
package com;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.belrolia.reader.R;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.article.body.BodyItem;
import ru.belrolia.reader4.holder.article.BaseArticleHolder;
import ru.belrolia.reader4.util.network.WebUtil;
import ru.belrolia.reader5.ui.LollipopFixedWebView;
import ru.belrolia.reader5.util.FixedWbChromeClient;

public class ExternalWebViewHolder extends BaseArticleHolder implements ClosableHolder {

    public static final String TAG = "\u1d54\u02d1";

    public LollipopFixedWebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public ExternalWebViewHolder(View itemView) {
        super(itemView);

        webView = itemView.findViewById(R.id.item_body_external_web_view);
        WebSettings webSettings = webView.getSettings();

        // The lint warning for enabling JavaScript is suppressed on the constructor.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        // The user agent comes from the app helper and passes through WebUtil before it is set.
        webSettings.setUserAgentString(WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2())));
        webView.setWebChromeClient(new FixedWbChromeClient());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The view is re-measured and redrawn once the page is done, so its size can
                // follow the loaded content.
                webView.requestLayout();
                webView.invalidate();
            }
        });


    }

    /**
     * clear old data from the WebView
     */
    @Override
    public void close() {
        if (webView != null) {
            // The view is detached from its parent before it is destroyed, so the layout no longer
            // holds a destroyed WebView.
            ViewGroup parentViewGroup = (ViewGroup) webView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(webView);
            }

            webView.clearHistory();
            webView.clearFormData();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Removes any touch listener set on the WebView; it does nothing if the view is null.
     */
    public void clearTouchListener() {
        if (webView != null) {
            webView.setOnTouchListener(null);
        }
    }

    /**
     * A web page brings its own styling, so no theme colours are applied.
     */
    @Override
    public void setupScheme() {
    }

    public void bind(final BodyItem bodyItem) {
        webView.loadUrl(bodyItem.getUrl());
    }

}
