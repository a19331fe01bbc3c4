/*
 * Static wrappers around android.view.Gravity for placing a box of a given size inside a container
 * rect. apply goes through the nested GravityApplier.applyInRect, and each method writes its
 * result into the caller's Rect.
 */
package com;

import android.graphics.Rect;
import android.view.Gravity;

public final class GravityCompat {
    public static void apply(int gravity, int width, int height, Rect container, Rect outRect, int layoutDirection) {
        GravityApplier.applyInRect(gravity, width, height, container, outRect, layoutDirection);
    }

    /**
     * Turns relative START and END bits into LEFT and RIGHT for the given layout direction.
     */
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }

    public static class GravityApplier {
        /**
         * xAdj and yAdj shift the placed box away from the edges that the gravity selects.
         */
        public static void apply(int gravity, int w, int h, Rect container, int xAdj, int yAdj, Rect outRect, int layoutDir) {
            Gravity.apply(gravity, w, h, container, xAdj, yAdj, outRect, layoutDir);
        }

        public static void applyInRect(int gravity, int w, int h, Rect container, Rect outRect, int layoutDir) {
            Gravity.apply(gravity, w, h, container, outRect, layoutDir);
        }

        /**
         * Moves inoutRect in place so that it lies within the display rect, according to the
         * gravity.
         */
        public static void applyDisplay(int gravity, Rect display, Rect inoutRect, int layoutDir) {
            Gravity.applyDisplay(gravity, display, inoutRect, layoutDir);
        }
    }
}
