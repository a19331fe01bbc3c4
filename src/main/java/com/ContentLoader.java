package com;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.util.network.NetworkWrapper;
import ru.belrolia.reader4.util.network.RequestResult;

/**
 * The HTML page of a handshake source (ApiConfig.getSourceUrl), downloaded once per run and kept.
 */
public final class ContentLoader {
    private static final Map<Integer, String> pages = new HashMap<>();

    private ContentLoader() {
    }

    /**
     * Null while no handshake names the source or the page can't be downloaded.
     */
    public static String load(int source) {
        synchronized (pages) {
            if (pages.containsKey(source)) {
                return pages.get(source);
            }
        }
        String url = ApiConfig.getSourceUrl(source);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        RequestResult result = NetworkWrapper.getNetworkResult(url,
                ApiEngineHelper.getInstance().getUserAgent(ReaderApp.getInstance2()), null);
        if (result == null || TextUtils.isEmpty(result.result)) {
            return null;
        }
        synchronized (pages) {
            pages.put(source, result.result);
        }
        return result.result;
    }
}
