package ru.belrolia.reader4.util.settings;

import android.content.Intent;

/**
 * Settings the older screens share: whether unread articles are marked by default, and the
 * results of activities started for a purchase.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();
    public boolean shownUnreadByDefault = true;

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * True when the result belonged to a purchase and was handled here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
