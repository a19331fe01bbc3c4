/*
 * Message with one immutable boolean, fixed in the constructor and read through isShowOffset.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoListTopOffset {

    private final boolean mIsShowOffset;

    public DoListTopOffset(boolean isShowOffset) {
        mIsShowOffset = isShowOffset;
    }

    public boolean isShowOffset() {
        return mIsShowOffset;
    }

}
