/*
 * A click listener that opens its stored URL in WebViewActivity. Holders reuse one instance and
 * set its URL on each bind; a null URL turns clicks into no-ops.
 */
package com;

import android.content.Intent;
import android.view.View;

import ru.belrolia.reader.activity.WebViewActivity;
import ru.belrolia.reader4.ReaderApp;

public class UrlClickListener implements View.OnClickListener {

    public String url = null;

    public UrlClickListener() {
    }

    @Override
    public void onClick(View v) {
        // A null URL is the "nothing to open" state that holders set when an item has no link.
        if (url == null) {
            return;
        }

        // The activity start is built as a runnable that carries the URL as the string extra
        // "INTENT_ARG_URL".
        ActivityStarter openInBrowserAction =
                new ActivityStarter.Builder(WebViewActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putString("INTENT_ARG_URL", url)
                        .build();

        // The start is posted to the app's main handler with a 100 ms delay, not run inside the
        // click itself.
        ReaderApp.getInstance2().getMainHandler().postDelayed(openInBrowserAction, 100L);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
