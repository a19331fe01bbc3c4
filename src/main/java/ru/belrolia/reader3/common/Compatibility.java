/*
 * Calls Bitmap.setDensity and MotionEvent.getPointerCount through reflection, resolving them once
 * when the class loads, so the code still runs where these methods are missing.
 */
package ru.belrolia.reader3.common;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Compatibility {

    /**
     * Null when the method does not exist or the lookup is denied; each caller checks for null
     * before invoking.
     */
    private static final Method mSetDensity = resolveMethod(Bitmap.class, "setDensity", int.class);
    private static final Method mGetPointerCount = resolveMethod(MotionEvent.class, "getPointerCount");

    public static void setBitmapDensity(Bitmap aBitmap, int aDensity) {
        if (mSetDensity != null) {
            try {
                mSetDensity.invoke(aBitmap, aDensity);
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    /**
     * Returns 1, a single pointer, when the method is missing or the call fails, so touch handling
     * then sees one touch.
     */
    public static int getPointerCount(MotionEvent aEvent) {
        if (mGetPointerCount != null) {
            try {
                Object result = mGetPointerCount.invoke(aEvent);
                return (Integer) result;
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
        return 1;
    }

    private static Method resolveMethod(Class<?> aClass, String aName, Class<?>... parameterTypes) {
        Method method = null;

        try {
            method = aClass.getMethod(aName, parameterTypes);
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }

        return method;
    }
}
