/*
 * Message holding one integer position, immutable after construction and returned by getPosition.
 */
package ru.belrolia.reader4.event.activitymain;

public class DoRemovePromo {

    private final int mPosition;

    public DoRemovePromo(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

}
