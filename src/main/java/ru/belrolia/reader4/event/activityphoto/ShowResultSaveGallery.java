/*
 * Immutable event carrying one int state, fixed at construction and read back through getState.
 */
package ru.belrolia.reader4.event.activityphoto;

public class ShowResultSaveGallery {

    private final int mState;


    public ShowResultSaveGallery(final int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
