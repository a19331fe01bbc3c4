/*
 * Message with one immutable update flag, set by the constructor and read by isUpdate.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoViewList {

    private final boolean mIsUpdate;

    public DoViewList(boolean isUpdate) {
        mIsUpdate = isUpdate;
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

}
