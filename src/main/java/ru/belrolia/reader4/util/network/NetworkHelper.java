package ru.belrolia.reader4.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ru.belrolia.reader4.ReaderApp;

/**
 * Checks around the app's HTTP calls.
 */
public class NetworkHelper {

    /**
     * An HTTP status 2xx; -1 (no answer) and 0 (no request) are not.
     */
    public static boolean isSuccessful(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }

    public static boolean isInternetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ReaderApp.getInstance2()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
