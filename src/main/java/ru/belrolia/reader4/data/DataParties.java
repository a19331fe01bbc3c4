/*
 * Wraps a Parties object as a list item whose id comes from its hashCode; setId does nothing.
 */
package ru.belrolia.reader4.data;

import android.support.annotation.NonNull;

import ru.belrolia.reader4.data.election.Parties;

public class DataParties extends AbstractData {
    private final Parties mParties;

    public DataParties(@NonNull final Parties parties) {
        mParties = parties;
    }

    public Parties getParties() {
        return mParties;
    }

    @Override
    public String getId() {
        // Parties objects with equal hash codes produce equal ids.
        return String.valueOf(mParties.hashCode());
    }

    @Override
    public void setId(String id) {

    }
}
