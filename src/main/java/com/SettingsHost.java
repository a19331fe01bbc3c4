package com;

/**
 * The settings screen as its font size settings see it: a size picked but not saved yet (-1 for
 * none), saved when the screen is left.
 */
public interface SettingsHost {
    int getPendingFontSize();

    void setPendingFontSize(int fontSize);

    void savePendingFontSize();
}
