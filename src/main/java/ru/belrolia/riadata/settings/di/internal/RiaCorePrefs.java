package ru.belrolia.riadata.settings.di.internal;

import android.widget.TextView;

import ru.belrolia.riadata.settings.consts.RiaFontSize;

/**
 * Display and app-wide settings: text size, dark mode, image loading, read-article marking,
 * notifications.
 */
public interface RiaCorePrefs {
    /**
     * The text-size setting, the ordinal of a RiaFontSize step.
     */
    int getRiaFont();

    void setRiaFont(int riaFont);

    RiaFontSize getRiaFontSize();

    /**
     * baseSize scaled by the stored text-size setting.
     */
    float getScaledFontSize(int baseSize);

    /**
     * baseSize scaled by the given setting instead of the stored one, for previews.
     */
    float getScaledFontSize(int baseSize, float fontSetting);

    /**
     * Sets the view's text size to the text size of styleRes, scaled by the stored setting.
     */
    void applyScaledFont(TextView view, int styleRes);

    boolean isDarkMode();

    void setDarkMode(boolean darkMode);

    boolean isLoadingImage();

    void setLoadingImage(boolean loadingImage);

    boolean getUsingViewedArticlesMode();

    void setUsingViewedArticlesMode(boolean usingViewedArticlesMode);

    boolean isPushNotificationsEnabled();

    void setPushNotificationsEnabled(boolean enabled);

    boolean getNotificationPermissionRequestedFlag();

    void setNotificationPermissionRequestedFlag(boolean requested);

    String getIssuer();
}
