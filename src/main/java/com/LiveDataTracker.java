/*
 * Holds a RoomDatabase together with a set of LiveData instances.
 */
package com;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class LiveDataTracker {

    public final RoomDatabase database;
    /**
     * The set is backed by IdentityHashMap, so distinct but equal LiveData objects are kept
     * separately.
     */
    public final Set<LiveData> liveDataSet = Collections.newSetFromMap(new IdentityHashMap<LiveData, Boolean>());

    public LiveDataTracker(RoomDatabase database) {
        this.database = database;
    }
}
