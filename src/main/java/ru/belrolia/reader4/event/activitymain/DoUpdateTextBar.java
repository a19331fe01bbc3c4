/*
 * Message holding optional bar text and a back-button flag, both fixed at construction.
 */
package ru.belrolia.reader4.event.activitymain;

import android.support.annotation.Nullable;

public class DoUpdateTextBar {

    @Nullable private final String mText;
    private final boolean mIsShowBackButton;

    public DoUpdateTextBar(@Nullable String text, boolean isShowBackButton) {
        mText = text;
        mIsShowBackButton = isShowBackButton;
    }

    /**
     * May return null, since the constructor accepts null text unchecked.
     */
    public String getText() {
        return mText;
    }

    public boolean isShowBackButton() {
        return mIsShowBackButton;
    }

}
