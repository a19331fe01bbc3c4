/*
 * Message with one immutable visibility flag, passed to the constructor and read through
 * isVisible.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoUpdateStubFavoritesVisibility {

    private final boolean mIsStubVisible;

    public DoUpdateStubFavoritesVisibility(boolean isVisible) {
        mIsStubVisible = isVisible;
    }

    public boolean isVisible() {
        return mIsStubVisible;
    }

}
