package com;

import kotlin.jvm.internal.Intrinsics;

import android.view.MotionEvent;

import java.util.List;

/**
 * Данные о {@link MotionEvent}, полученном от Android framework, и его указателях.
 */
public final class PointerEventData {
    public final long timestamp;

    public final List<PointerInputData> pointers;

    public final MotionEvent event;

    /**
     * pointers and motionEvent must be non-null; timestamp is a primitive and is not checked.
     */
    public PointerEventData(long timestamp,
                            List<PointerInputData> pointers,
                            MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(pointers, "pointers");
        Intrinsics.checkNotNullParameter(motionEvent, "motionEvent");
        this.timestamp = timestamp;
        // The list is stored as given, so later changes made by the caller show through.
        this.pointers = pointers;
        this.event = motionEvent;
    }

    public final MotionEvent getMotionEvent() {
        return this.event;
    }

    public final List<PointerInputData> getPointers() {
        return this.pointers;
    }
}
