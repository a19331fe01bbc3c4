/*
 * Builds a two-state background for buttons: the given colour while pressed, and transparent
 * otherwise.
 */
package com;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds button backgrounds that show the given color while pressed.
 */
public final class SelectorDrawableFactory {

    private SelectorDrawableFactory() {
    }

    public static StateListDrawable create(Context context, int pressedColor) {
        final StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        // Must come after the pressed state, because StateListDrawable uses the first set that
        // matches and an empty set matches every state. Colour 0 is fully transparent.
        drawable.addState(new int[]{}, new ColorDrawable(0));
        return drawable;
    }
}
