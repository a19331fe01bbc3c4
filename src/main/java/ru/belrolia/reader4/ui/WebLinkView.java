package ru.belrolia.reader4.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page inside the app; each page it goes to is told to the listener.
 */
public class WebLinkView extends WebView {
    public interface WebLinkListener {
        void onLinkChanged(String url);
    }

    public WebLinkView(Context context, final WebLinkListener listener) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                listener.onLinkChanged(url);
            }
        });
    }
}
