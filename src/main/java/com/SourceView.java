package com;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Shows one of the handshake's source pages (terms, privacy, rating ...) by its source type.
 */
public class SourceView extends WebView {

    public SourceView(Context context) {
        super(context);
    }

    public void setSource(int type) {
        final String url = ApiConfig.getSourceUrl(type);
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }
}
