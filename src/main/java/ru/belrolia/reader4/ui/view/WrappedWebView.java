/*
 * Web view built on LollipopFixedWebView, with a reusable Runnable that asks the loaded page for
 * its height.
 */
package ru.belrolia.reader4.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import ru.belrolia.reader5.ui.LollipopFixedWebView;

public class WrappedWebView extends LollipopFixedWebView {
    public static final String TAG = "WrappedWebView";

    public volatile boolean heightPending;

    public WrappedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrappedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
    }

    // Asks the page to report its content height to the "java" JS interface
    public Runnable heightReporter = new Runnable() {
        @Override
        public void run() {
            // WebView methods belong on the UI thread, so this runnable must run there.
            loadUrl("javascript:window.java.onNewHeight(document.body.offsetHeight);");
        }
    };
}
