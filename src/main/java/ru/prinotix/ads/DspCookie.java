package ru.prinotix.ads;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cookies of one DSP domain as the ad server hands them over: a JSON object of
 * path -> name -> [version, value, port, ?, secure, expiry, discard].
 */
class DspCookie {
    private final String domain;
    private final String cookie;

    DspCookie(String domain, String cookie) {
        this.domain = domain;
        this.cookie = cookie;
    }

    /**
     * A row of the cookies table: domain, data.
     */
    DspCookie(Cursor cursor) {
        this(cursor.getString(0), cursor.getString(1));
    }

    String getDomain() {
        return domain;
    }

    String getCookie() {
        return cookie;
    }

    JSONObject getCookieAsJson() {
        try {
            return new JSONObject(cookie);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
