/*
 * Event holding two independent objects, either of which may be null; send creates and posts an
 * instance, so readers must null-check both getters before use.
 */
package ru.belrolia.reader4.event;

import android.support.annotation.Nullable;

public class Event17 extends BaseEvent {

    @Nullable private final Object mObject1;
    @Nullable private final Object mObject2;

    public Event17(@Nullable Object obj1, @Nullable Object obj2) {
        mObject1 = obj1;
        mObject2 = obj2;
    }

    public static void send(@Nullable Object obj1, @Nullable Object obj2) {
        new Event17(obj1, obj2).post();
    }

    @Nullable
    public Object getObject1() {
        return mObject1;
    }

    @Nullable
    public Object getObject2() {
        return mObject2;
    }
}
