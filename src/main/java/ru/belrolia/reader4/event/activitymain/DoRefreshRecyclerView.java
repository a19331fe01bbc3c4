/*
 * Message carrying an AbstractData list; getData returns the very reference passed in, without
 * copying.
 */
package ru.belrolia.reader4.event.activitymain;

import java.util.ArrayList;

import ru.belrolia.reader4.data.AbstractData;

public class DoRefreshRecyclerView {

    private ArrayList<AbstractData> mData;

    public DoRefreshRecyclerView(ArrayList<AbstractData> data) {
        mData = data;
    }

    public ArrayList<AbstractData> getData() {
        return mData;
    }

}
