/*
 * Reaches non-public View members through reflection. setFrame invokes View's declared setFrame
 * method, and setViewFlagsMasked rewrites bits of the mViewFlags field. Each lookup runs at most
 * once and is cached in static fields shared by all instances. If a lookup fails, the cached
 * member stays null and later calls do nothing.
 */
package com;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * {@link View} helper for accessing View's internals through reflection.
 */
public class ViewReflectionHelper {

    /**
     * Null means either not fetched yet or not found. setFrameFetched tells these two cases apart.
     */
    public static Method setFrameMethod;

    public static boolean setFrameFetched;

    @SuppressLint("PrivateApi")
    public final void ensureSetFrameMethod() {
        // The flag is set even when the lookup fails, so a missing method is searched for only
        // once.
        if (!setFrameFetched) {
            try {
                setFrameMethod = View.class.getDeclaredMethod("setFrame", int.class, int.class, int.class, int.class);
                setFrameMethod.setAccessible(true);
            } catch (NoSuchMethodException ignore) {
            }
            setFrameFetched = true;
        }
    }

    public void setFrame(final View view, final int left, final int top, final int right, final int bottom) {
        ensureSetFrameMethod();
        if (setFrameMethod != null) {
            try {
                // The four ints are boxed to Integer for invoke, and reflection unboxes them to
                // the method's int parameters.
                setFrameMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException ignore) {
            } catch (InvocationTargetException e) {
                // An exception thrown inside setFrame is unwrapped from InvocationTargetException
                // and rethrown inside a RuntimeException. Access errors are ignored.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    public static boolean viewFlagsFetched;
    public static Field viewFlagsField;

    public void setViewFlagsMasked(final View view, final int value) {
        if (!viewFlagsFetched) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {

            }
            viewFlagsFetched = true;
        }
        if (viewFlagsField != null) {
            try {
                final int oldValue = viewFlagsField.getInt(view);
                // Clears bits 2 and 3 (mask 0xc) and ORs in value. For example, old 0b1111 with
                // value 0b0100 gives 0b0011 | 0b0100 = 0b0111. Value is not masked, so any other
                // bits it carries are set too.
                viewFlagsField.setInt(view, oldValue & ~0xc | value);
            } catch (IllegalAccessException ignore) {
            }
        }
    }

    // The methods below are not available in this base implementation
    public void setTransitionAlpha(final View view, final float alpha) {
        throw null;
    }

    public void saveNonTransitionAlpha(final View view) {
        throw null;
    }

    public float getTransitionAlpha(final View view) {
        throw null;
    }

    public void clearNonTransitionAlpha(final View view) {
        throw null;
    }

    public void transformMatrixToGlobal(final View view, final Matrix matrix) {
        throw null;
    }

    public void transformMatrixToLocal(final View view, final Matrix matrix) {
        throw null;
    }
}
