/*
 * Immutable record of one Android MotionEvent with the pointer data taken from it and a timestamp.
 * The getters return the stored references.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import android.view.MotionEvent;

import androidx.compose.ui.input.pointer.PointerInputEventData;

import java.util.List;

/**
 * Данные о {@link MotionEvent}, полученном от Android framework, и его указателях.
 */
public final class PointerEventData {
    public final long timestamp;

    public final List<PointerInputEventData> pointers;

    public final MotionEvent event;

    public PointerEventData(long timestamp,
                            List<PointerInputEventData> pointers,
                            MotionEvent motionEvent) {
        // The pointers and the event must be non-null; the timestamp is not checked.
        Intrinsics.checkNotNullParameter(pointers, "pointers");
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        this.timestamp = timestamp;
        // The list reference is kept as passed, so later changes by the caller show through
        // getPointers.
        this.pointers = pointers;
        this.event = motionEvent;
    }

    public final MotionEvent getMotionEvent() {
        return this.event;
    }

    public final List<PointerInputEventData> getPointers() {
        return this.pointers;
    }
}
