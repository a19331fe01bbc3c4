/*
 * Event pairing an optional object with a required CommentRequest, and send builds and posts an
 * instance in one call. The annotations set the contract: getObject may return null, while
 * getRequestInfo is declared never to.
 */
package ru.belrolia.reader4.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.belrolia.reader4.data.comment.CommentRequest;

public class Event16 extends BaseEvent {

    @Nullable private final Object mObject;
    @NonNull  private final CommentRequest mInfo;

    public Event16(@Nullable Object obj, @NonNull CommentRequest info) {
        mObject = obj;
        mInfo = info;
    }

    public static void send(@Nullable Object obj, @NonNull CommentRequest info) {
        new Event16(obj, info).post();
    }

    @Nullable
    public Object getObject() {
        return mObject;
    }

    @NonNull
    public CommentRequest getRequestInfo() {
        return mInfo;
    }
}
