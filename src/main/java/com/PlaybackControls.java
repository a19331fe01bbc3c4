package com;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.ImageBitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Exposes the action, the image and the scale as Compose state.
 */
public interface PlaybackControls {
    Function0<Unit> getStateFlow();
    MutableState<ImageBitmap> getEventFlow();
    MutableState<Float> getScaleFlow();
    void release();

    boolean isPlaying();
}
