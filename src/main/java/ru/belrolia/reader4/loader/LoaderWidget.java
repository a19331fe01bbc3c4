/*
 * Serializable, lazily created DataWidget list without equal duplicates; getData returns null
 * until the first add or setData.
 */
package ru.belrolia.reader4.loader;

import java.io.Serializable;
import java.util.ArrayList;

import ru.belrolia.reader4.data.DataWidget;

public class LoaderWidget implements Serializable {

    private ArrayList<DataWidget> mData;

    public void addData(DataWidget data) {
        if (data != null) {
            if (mData == null) {
                mData = new ArrayList<DataWidget>();
            }
            // Removing an equal element first makes re-adding move it to the end.
            if (mData.contains(data)) {
                mData.remove(data);
            }
            mData.add(data);
        }
    }

    public ArrayList<DataWidget> getData() {
        return mData;
    }

    public void setData(ArrayList<DataWidget> mData) {
        this.mData = mData;
    }

}
