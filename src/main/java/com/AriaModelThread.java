/*
 * Runs on its own thread named aria-hit: it turns the model into a query string and requests the
 * counter address with the app's user agent, leaving the result unused.
 */
package com;

import android.text.TextUtils;

import ru.AppState;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.WebUtil;
import ru.belrolia.reader5.data.aria.AriaModel;
import ru.belrolia.reader5.util.AriaModelExtention;

/**
 * Sends one article view to the hit counter, off the main thread.
 */
public class AriaModelThread extends Thread {
    private final AriaModel model;

    public AriaModelThread(AriaModel model) {
        super("aria-hit");
        this.model = model;
    }

    @Override
    public void run() {
        final String params = AriaModelExtention.getParams(model);
        // A null or empty query string means no request is made.
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // The address goes through AppState.apiUrl before the request.
        NetworkWrapper.getNetworkResult(AppState.apiUrl("https://mobilehit.example/counter?" + params),
                WebUtil.getCheckedUserAgentValue(ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance())),
                null);
    }
}
