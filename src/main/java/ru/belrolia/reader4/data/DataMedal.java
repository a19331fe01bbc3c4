/*
 * Wraps a Medals object as a list item whose id comes from its hashCode; setId has no effect.
 */
package ru.belrolia.reader4.data;

import android.support.annotation.NonNull;

import ru.belrolia.reader4.data.olympics.Medals;

public class DataMedal extends AbstractData{

    private final Medals mMedals;


    public DataMedal(@NonNull final Medals medals) {
        mMedals = medals;
    }

    public Medals getMedals() {
        return mMedals;
    }

    @Override
    public String getId() {
        // Two medal objects with equal hash codes get the same id.
        return String.valueOf(mMedals.hashCode());
    }

    @Override
    public void setId(final String id) {
    }
}
