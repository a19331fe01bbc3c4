/*
 * Bottom-sheet behavior that can be frozen through the public lock flag. While lock is true, each
 * nested-scroll, fling and touch callback returns false or skips the superclass, so drags on the
 * sheet or its scrolling content no longer move it. While lock is false, every call goes straight
 * to BottomSheetBehavior. The flag is read on each callback, so changing it takes effect from the
 * next event.
 */
package ru.belrolia.radioSp21.obsolete.superbottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Used when the behavior is set in code. The two-argument constructor is the one
     * CoordinatorLayout calls when the behavior is named in XML.
     */
    public LockableBottomSheetBehavior() {
    }

    public LockableBottomSheetBehavior(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
    }

    /**
     * Defaults to false, so a new behavior starts unlocked.
     */
    public boolean lock;

    @Override
    public boolean onStartNestedScroll(@NotNull CoordinatorLayout coordinatorLayout, @NotNull V child, @NotNull View directTargetChild, @NotNull View target, int axes) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        // Returning false declines the nested scroll, so CoordinatorLayout does not send that
        // gesture's later nested callbacks to this behavior.
        return this.lock ? false : super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
    }

    @Override
    public void onNestedPreScroll(@NotNull CoordinatorLayout coordinatorLayout, @NotNull V child, @NotNull View target, int dx, int dy, @NotNull int[] consumed) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        // Skipping super leaves consumed untouched, so the scrolling child keeps the whole dy and
        // the sheet does not move.
        if (!this.lock) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }
    }

    @Override
    public void onStopNestedScroll(@NotNull CoordinatorLayout coordinatorLayout, @NotNull V child, @NotNull View target) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        // The superclass would settle the sheet into a state here, but while locked the sheet
        // stays where it is.
        if (!this.lock) {
            super.onStopNestedScroll(coordinatorLayout, child, target);
        }
    }

    @Override
    public boolean onNestedPreFling(@NotNull CoordinatorLayout coordinatorLayout, @NotNull V child, @NotNull View target, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        // Returning false leaves the whole fling to the scrolling child.
        return this.lock ? false : super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    // While locked, only ACTION_UP and ACTION_POINTER_UP reach the default handling
    @Override
    public boolean onInterceptTouchEvent(@NotNull CoordinatorLayout parent, @NotNull V child, @NotNull MotionEvent event) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(event, "event");
        // Passing up events through lets the superclass still see each gesture end, while every
        // other action is refused while locked.
        return this.lock && event.getAction() != 1 && event.getAction() != 6 ? false : super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NotNull CoordinatorLayout parent, @NotNull V child, @NotNull MotionEvent event) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(event, "event");
        // Returning false reports the event as unhandled, so the sheet is not dragged.
        return this.lock ? false : super.onTouchEvent(parent, child, event);
    }
}
