/*
 * Event holding one immutable string id, annotated non-null, fixed at construction and exposed
 * through getId.
 */
package ru.belrolia.reader4.event.settings;

import android.support.annotation.NonNull;

public class DoShowContainer {

    @NonNull
    private final String mId;

    public DoShowContainer(@NonNull final String id) {
        mId = id;
    }

    @NonNull
    public String getId() {
        return mId;
    }
}
