/*
 * Text view that is hidden from accessibility services and whose lifecycle, focus, pre-draw, touch
 * and long-click callbacks fail quietly. Each override forwards to the AppCompat superclass inside
 * a try block and drops any Exception the superclass throws.
 */
package ru.belrolia.reader4.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WrappedTextView extends AppCompatTextView {

    public Map<Integer, View> findViewCache = new LinkedHashMap<>();

    public WrappedTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);

        // Both constructors set this, so screen readers skip the view however it is inflated.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public WrappedTextView(final Context context,final  AttributeSet attributeSet,final  int i) {
        super(context, attributeSet, i);

        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onFocusChanged(final boolean b,final  int i,final  Rect rect) {
        try {
            super.onFocusChanged(b, i, rect);
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean onPreDraw() {
        try {
            return super.onPreDraw();
        } catch (Exception e) {
            // Returning false from a pre-draw callback cancels the current drawing pass, so a
            // failure skips one frame.
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // Stays false if the superclass throws, so the touch is reported as not consumed and can
        // reach parent views.
        boolean b = false;
        try {
            b = super.onTouchEvent(motionEvent);
        } catch (Exception ignore) {
        }
        return b;
    }

    @Override
    public void onWindowFocusChanged(boolean b) {
        try {
            super.onWindowFocusChanged(b);
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean performLongClick() {
        // As with touch, an exception leaves the result false, so the long click is reported as
        // not handled.
        boolean b = false;
        try {
            b = super.performLongClick();
        } catch (Exception ignore) {
        }
        return b;
    }
}
