/*
 * Pages through an adapter one full-width item at a time, keeping only the selected position and
 * its neighbours as children. Touches go through a SwipeDetector into handleGesture: moves drag
 * the children through dragBy, while swipes and finger-up call snapToChild. snapToChild may call
 * recycleAndFill to change the selection, then runs FlingRunnable to slide the chosen child to
 * left 0 over 200 ms. onLayout places each child one view width apart from the selected child's
 * current left. A separate overlay window added on attach is a position indicator: refreshWindow
 * moves it with the scroll, and hide fades it out once the selected child rests.
 */
package ru.belrolia.reader4.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.crashlytics.android.Crashlytics;

import ru.belrolia.reader4.R;
import ru.belrolia.reader4.common.SwipeDetector;
import ru.belrolia.reader4.util.ActivityCloser;
import ru.belrolia.reader4.util.LogUtils;

public class AltGallery extends AdapterView<Adapter> {
    /**
     * Animates a snap. The Scroller runs from 0 to the target distance, and each frame shifts all
     * children by the step since the previous frame, so the shifts add up to the negated distance.
     * It reposts itself on the view until the Scroller finishes.
     */
    private final class FlingRunnable implements Runnable {
        int lastX;
        int mIndex;
        final Scroller scroller = new Scroller(AltGallery.this.getContext(), new LinearInterpolator());

        private FlingRunnable() {
        }

        @Override
        public final void run() {
            boolean computeScrollOffset = this.scroller.computeScrollOffset();
            int currX = this.scroller.getCurrX();
            // Example: with a start distance of 300, currX climbs to 300 and the summed shifts
            // reach -300, which brings a child at left 300 to 0.
            int i = this.lastX - currX;
            AltGallery.this.offsetChildren(i);
            AltGallery.this.invalidate();
            if (computeScrollOffset) {
                this.lastX = currX;
                AltGallery.this.post(this);
            }
        }
    }

    /**
     * Receives the selected position at the end of every recycleAndFill call.
     */
    public interface EventsListener {
        void onSelected(int i);
    }

    public interface SelectionChangeListener {
    }

    /**
     * System window used as the position indicator. It is null before attach and after detach or
     * destroy, which makes refreshWindow do nothing.
     */
    RelativeLayout overlayLayout;
    WindowManager windowManager;
    SelectionChangeListener selectionListener;
    WindowManager.LayoutParams overlayParams;
    /**
     * Left edge of the selected child as last read by refreshWindow; hide keeps the overlay opaque
     * while it is non-zero.
     */
    int left;
    private EventsListener eventsListener;
    private Adapter adapter;
    private final FlingRunnable flingTask = new FlingRunnable();
    /**
     * Overlay opacity from 0 to 1, lowered in steps of 0.05 by hide.
     */
    float alpha = 1.0f;
    Handler handler = new Handler();
    boolean overlayAttached = false;
    /**
     * Left minus right from the last onLayout; a change makes onLayout call refreshWindow.
     */
    int lastWidth = -3;
    /**
     * Set by handleMove when the first move of a touch is mostly horizontal. While it is set,
     * swipeBy refuses swipes, so a drag is not also turned into a page jump.
     */
    private boolean swipeLocked;
    /**
     * Marks that the next move is the first of a touch and must decide swipeLocked.
     */
    private boolean pointerDown;
    private Rect hitRect;
    /**
     * Adapter position of the selected item, -1 when nothing is shown.
     */
    private int selectedPosition = -1;
    /**
     * Adapter position of child 0. Children hold consecutive positions from here, so a position
     * minus this value gives the child index; -1 means there are no children.
     */
    private int firstChildPosition = -1;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            AltGallery.this.hide();
        }
    };
    /**
     * True while hide's fade loop runs, so refreshWindow does not start a second one.
     */
    boolean fading = false;
    private final SwipeDetector.GestureListener swipeListener = new SwipeDetector.GestureListener() {
        @Override
        public final boolean onGesture(SwipeDetector.GestureType gestureType, float x, float y) {
            return AltGallery.this.handleGesture(gestureType, x, y);
        }
    };
    /**
     * Also fed directly by PhotoViewGallery's dispatchTouchEvent.
     */
    protected final SwipeDetector swipeDetector = new SwipeDetector(this.swipeListener);

    /**
     * Returns the index of the first visible child whose hit rectangle contains the point, or -1.
     * Probing just outside the view's width finds a neighbour lying off-screen.
     */
    private int childIndexAt(int x, int y) {
        if (this.hitRect == null) {
            this.hitRect = new Rect();
        }
        Rect rect = this.hitRect;
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = getChildAt(index);
            if (childAt.getVisibility() == 0) {
                childAt.getHitRect(rect);
                if (rect.contains(x, y)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Makes position i selected and trims the children to the window i-1..i+1, clamped to the
     * adapter range, then creates the missing ones. Example: children at 3,4,5 with first 3 and
     * new selection 6 give window 5..7. Positions 3 and 4 are removed from the front, raising
     * first to 5, then 6 and 7 are appended at indices 1 and 2.
     */
    private void recycleAndFill(int i) {
        View view = null;
        this.selectedPosition = i;
        int max = Math.max(0, i - 1);
        int min = Math.min(this.adapter.getCount() - 1, i + 1);
        int i2 = 0;
        while (i2 < getChildCount()) {
            i = this.firstChildPosition + i2;
            // Removing a child shifts the later ones down, so i2 is stepped back to recheck the
            // same index. Removing index 0 advances firstChildPosition to keep the position
            // mapping right.
            if (i < max || i > min) {
                View childAt = getChildAt(i2);
                detachViewFromParent(i2);
                removeViewInLayout(childAt);
                // The last removed view is reused as the convert view for the next adapter.getView
                // call.
                view = childAt;
                if (i2 == 0) {
                    this.firstChildPosition++;
                }
                i2--;
            }
            i2++;
        }
        if (getChildCount() == 0) {
            this.firstChildPosition = -1;
        }
        for (i2 = max; i2 <= min; i2++) {
            // Position i2 is missing when it lies outside the current run of children or there are
            // no children.
            if (i2 < this.firstChildPosition || i2 > (this.firstChildPosition + getChildCount()) - 1 || this.firstChildPosition == -1) {
                // Missing positions before the run are inserted at index 0; later ones are
                // appended after the run.
                i = (this.firstChildPosition < 0 || i2 < this.firstChildPosition) ? 0 : i2 - this.firstChildPosition;
                view = this.adapter.getView(i2, view, this);
                LayoutParams layoutParams = view.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LayoutParams(-2, -2);
                }
                addViewInLayout(view, i, layoutParams);
                // Inserting at the front, or into an empty list, makes i2 the new first position.
                if (i == 0 || this.firstChildPosition < 0) {
                    this.firstChildPosition = i2;
                }
                view = null;
            }
        }
        if (this.eventsListener != null) {
            EventsListener eventsListener = this.eventsListener;
            getChildAt(getSelectedChildIndex());
            eventsListener.onSelected(this.selectedPosition);
        }
        // requestLayout lets onLayout place the new children, and refreshWindow moves the overlay
        // to the new selection.
        requestLayout();
        refreshWindow();
    }

    /**
     * Shifts every child horizontally by i pixels, moving the overlay first and then asking for a
     * layout pass.
     */
    private void offsetChildren(int i) {
        refreshWindow();
        int childCount = getChildCount();
        for (int i2 = 0; i2 < childCount; i2++) {
            getChildAt(i2).offsetLeftAndRight(i);
        }
        requestLayout();
    }

    /** Moves the overlay indicator window to match the selected item and scroll offset. */
    private void refreshWindow() {
        try {
            LogUtils.getTag(this);
            if (this.overlayLayout != null) {
                int measuredWidth = getMeasuredWidth();
                int count = getAdapter().getCount();
                // The indicator is as wide as the larger of 30 dp and one adapter slot of the view
                // width.
                int i = (int) (getResources().getDisplayMetrics().density * 30.0f);
                i = i >= measuredWidth / count ? i : measuredWidth / count;
                int i2 = this.selectedPosition;
                this.left = getSelectedView().getLeft();
                int[] iArr = new int[2];
                getLocationInWindow(iArr);
                // Spreads positions 0..count-1 over the view width minus the indicator, then
                // slides by the selected child's offset as a fraction of a page. Example: width
                // 1000, 11 items, indicator 100 and selection 5 give x = 450 plus the window x.
                // Dragging the child to left -500 adds 900*500/10000 = 45, halfway toward 540.
                this.overlayParams.x = (((i2 * (measuredWidth - i)) / (count - 1)) + iArr[0]) - (((measuredWidth - i) * this.left) / (measuredWidth * (count - 1)));
                this.overlayParams.y = iArr[1];
                this.overlayParams.height = (int) getResources().getDimension(R.dimen.overlay_window_invisible_height);
                this.overlayParams.width = i;
                this.windowManager.updateViewLayout(this.overlayLayout, this.overlayParams);
                // Once the selected child rests at left 0 and no fade is running, the overlay is
                // made opaque and the fade starts.
                if (this.fading || this.left != 0) {
                    return;
                }
                this.alpha = 1.0f;
                hide();
            }
        } catch (Exception e) {
            LogUtils.getTag(this);
            new StringBuilder("refreshWindow error ").append(e.getMessage());
            if (this.overlayLayout != null) {
                try {
                    this.overlayLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    this.windowManager.updateViewLayout(this.overlayLayout, this.overlayParams);
                } catch (Exception e2) {
                }
            }
        }
    }

    private boolean isFlinging() {
        return !this.flingTask.scroller.isFinished();
    }

    private int getSelectedChildIndex() {
        // Child index of the selection. It is out of range when the selection is not among the
        // children, and getChildAt then returns null.
        return this.selectedPosition - this.firstChildPosition;
    }

    /**
     * Routes SwipeDetector gestures. Left and right swipes page forward and back, a tap clicks the
     * selected child, and a pointer-down marks the next move as the one that picks the drag axis.
     * Returns whether the gesture was consumed.
     */
    protected boolean handleGesture(SwipeDetector.GestureType gestureType, float x, float y) {
        switch (gestureType) {
            case MOVE:
                return handleMove(x, y);
            case SINGLETAP:
                View childAt = getChildAt(getSelectedChildIndex());
                // With no selected child there is nothing to show, so the hosting Activity is
                // finished unless it is already finishing.
                if (childAt == null) {
                    if (getContext() != null && (getContext() instanceof Activity) && !((Activity) getContext()).isFinishing()) {
                        ((Activity) getContext()).finish();
                    }
                    return false;
                }
                performItemClick(childAt, this.selectedPosition, childAt.getId());
                return true;
            case SWIPE_LEFT:
                return swipeBy(1);
            case SWIPE_RIGHT:
                return swipeBy(-1);
            case POINTER_DOWN:
                this.pointerDown = true;
                return true;
            default:
                return false;
        }
    }

    /**
     * Picks a target from the sign of i: negative probes just left of the view, positive just
     * right, and zero probes nothing. Without a hit it takes the child under the centre, then the
     * selected child. A target not at left 0 becomes the selection and slides to 0 over 200 ms.
     * Example: width 1000, current child at 0 and previous at -1000. snapToChild(-1) hits the
     * previous child at x=-1 and scrolls all children right by 1000.
     */
    protected final void snapToChild(int i) {
        int childIndexAt = i < 0 ? childIndexAt(-1, getHeight() / 2) : i > 0 ? childIndexAt(getWidth() + 1, getHeight() / 2) : -1;
        View childAt;
        if (childIndexAt < 0 && (childIndexAt = childIndexAt(getWidth() / 2, getHeight() / 2)) == -1) {
            childIndexAt = getSelectedChildIndex();
            childAt = getChildAt(childIndexAt);
            // Having no child at all is logged, and the Activity is finished.
            if (childAt == null) {
                if (Crashlytics.getInstance() != null) {
                    Crashlytics.logException(new RuntimeException("Snap to view error - no child for selectedPosition."));
                }
                if (getContext() != null && (getContext() instanceof Activity)) {
                    ((Activity) getContext()).finish();
                }
                return;
            }
        } else {
            childAt = getChildAt(childIndexAt);
        }
        childAt.getLeft();
        // A child already at left 0 needs no change of selection and no animation.
        if (childAt.getLeft() != 0) {
            i = this.firstChildPosition + childIndexAt;
            if (this.selectedPosition != i) {
                recycleAndFill(i);
            }
            FlingRunnable flingRunnable = this.flingTask;
            int childLeft = childAt.getLeft();
            flingRunnable.mIndex = childIndexAt;
            flingRunnable.lastX = 0;
            flingRunnable.scroller.startScroll(0, 0, childLeft, 0, 200);
            AltGallery.this.post(flingRunnable);
        }
    }

    /**
     * Pages one item in the direction of i unless a horizontal drag holds swipeLocked. Returns
     * true when the swipe was accepted.
     */
    protected boolean swipeBy(int i) {
        if (this.swipeLocked) {
            return false;
        }
        snapToChild(i);
        return true;
    }

    public AltGallery(Context context) {
        this(context, null);
    }

    public AltGallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Scrollbar values are in items: one item visible, the offset is the selected position, and
     * the range is the adapter count.
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        return 1;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return this.selectedPosition;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return this.adapter.getCount();
    }

    /**
     * Releases each child and the adapter through ActivityCloser, always removing child 0 until
     * none remain, then removes the overlay window at once. Errors while removing the overlay are
     * caught. The position fields are left unchanged; setAdapter resets them.
     */
    public final void destroy() {
        if (this.adapter != null) {
            while (0 < getChildCount()) {
                View childAt = getChildAt(0);
                if (childAt != null) {
                    ActivityCloser.release(childAt);
                    detachViewFromParent(0);
                    removeViewInLayout(childAt);
                }
            }
            ActivityCloser.release(this.adapter);
            this.adapter = null;
        }
        try {
            if (this.overlayLayout != null) {
                this.windowManager.removeViewImmediate(this.overlayLayout);
            }
            this.overlayLayout = null;
        } catch (Exception e) {
            LogUtils.getTag(this);
            new StringBuilder("AltGallery destroy: ").append(e.getMessage());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // While a snap animation runs, key events are consumed without reaching children or the
        // base class.
        return isFlinging() || super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Runs on finger-up. Unless a snap is already running, it snaps to whichever child covers the
     * centre, and it always reports the event as handled.
     */
    protected final boolean settleScroll() {
        if (!isFlinging()) {
            snapToChild(0);
        }
        return true;
    }

    @Override
    public Adapter getAdapter() {
        return this.adapter;
    }

    public EventsListener getEventsListener() {
        return this.eventsListener;
    }

    @Override
    public Object getSelectedItem() {
        // Returns null when no adapter is set.
        return this.adapter == null ? null : this.adapter.getItem(this.selectedPosition);
    }

    @Override
    public View getSelectedView() {
        return getChildAt(getSelectedChildIndex());
    }

    public int getSelection() {
        return this.selectedPosition;
    }

    /**
     * The first move after a pointer-down fixes the axis. Mostly horizontal motion sets
     * swipeLocked, and the moves of this touch then drag the children. Otherwise they return false
     * and are left to others.
     */
    protected boolean handleMove(float dx, float dy) {
        if (this.pointerDown) {
            this.swipeLocked = Math.abs(dx) > Math.abs(dy);
            this.pointerDown = false;
        }
        return !this.swipeLocked ? false : dragBy(dx);
    }

    /** Fades the overlay out step by step while the selected item rests in place. */
    final void hide() {
        try {
            // Each pass lowers alpha by 0.05 and reposts itself after 20 ms, so a fade from 1
            // takes about 20 passes, some 400 ms.
            if (this.alpha > 0.0f) {
                this.fading = true;
                this.alpha = (float) (((double) this.alpha) - 0.05d);
                // While the selected child is off left 0, the overlay stays fully opaque and the
                // loop keeps polling until it rests.
                if (this.left != 0) {
                    this.alpha = 1.0f;
                }
                int color = getResources().getColor(R.color.white);
                this.overlayLayout.setBackgroundColor(Color.argb((int) (255.0f * this.alpha), Color.red(color), Color.green(color), Color.blue(color)));
                this.windowManager.updateViewLayout(this.overlayLayout, this.overlayParams);
                this.handler.postDelayed(this.hideRunnable, 20L);
                return;
            }
            // Reaching zero ends the loop so refreshWindow may start a new fade. If an exception
            // stops the loop first, fading stays set until onAttachedToWindow clears it.
            this.fading = false;
        } catch (Exception e) {
        }
    }

    /**
     * Shifts the children by a drag distance. With no selected child, the Activity is finished and
     * false is returned.
     */
    protected final boolean dragBy(float dx) {
        if (getChildAt(getSelectedChildIndex()) == null) {
            if (getContext() != null && (getContext() instanceof Activity) && !((Activity) getContext()).isFinishing()) {
                ((Activity) getContext()).finish();
            }
            return false;
        }
        // Stops ancestors from intercepting the rest of this gesture so they do not take over the
        // drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Dragging past the first or last item moves at half rate as resistance. The result is
        // scaled by 1.1: dx = 10 shifts by -11, or by -5 at an edge.
        offsetChildren((int) (-Math.round((this.selectedPosition == 0 && getChildAt(getSelectedChildIndex()).getLeft() > 0) || (this.selectedPosition == this.adapter.getCount() + -1 && getChildAt(getSelectedChildIndex()).getLeft() < 0) ? dx / 2.0f : dx) * 1.1d));
        invalidate();
        return true;
    }

    /**
     * Adds the indicator overlay window once per attachment, guarded by overlayAttached.
     * refreshWindow later overwrites its x, y, width and height. Clearing fading lets a fade that
     * stopped early start again.
     */
    @Override
    protected void onAttachedToWindow() {
        try {
            this.fading = false;
            Context context = getContext();
            if (!this.overlayAttached) {
                this.overlayAttached = true;
                this.windowManager = (WindowManager) context.getSystemService("window");
                this.overlayLayout = new RelativeLayout(context);
                this.overlayLayout.setBackgroundColor(getResources().getColor(R.color.white));
                this.overlayParams = new WindowManager.LayoutParams();
                this.overlayParams = new WindowManager.LayoutParams();
                this.overlayParams.gravity = 51;
                this.overlayParams.x = 0;
                this.overlayParams.y = 100;
                this.overlayParams.height = 100;
                this.overlayParams.width = 20;
                this.overlayParams.flags = 408;
                this.overlayParams.format = -2;
                this.overlayParams.windowAnimations = 0;
                this.windowManager.addView(this.overlayLayout, this.overlayParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag makes the next attach create a new overlay; the current window is
        // removed here.
        this.overlayAttached = false;
        try {
            if (this.overlayLayout != null) {
                this.windowManager.removeView(this.overlayLayout);
            }
            this.overlayLayout = null;
        } catch (Exception e) {
            LogUtils.getTag(this);
            new StringBuilder("AltGallery destroy: ").append(e.getMessage());
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // ACTION_DOWN is never intercepted, so children receive it. It resets the drag state
            // and primes the detector.
            case 0:
                this.pointerDown = true;
                this.swipeLocked = false;
                this.swipeDetector.onTouchEvent(motionEvent);
                return false;
            // On ACTION_MOVE the gallery takes over the touch once the detector reports a gesture
            // it handled.
            case 2:
                return this.swipeDetector.onTouchEvent(motionEvent);
            default:
                return false;
        }
    }

    @Override
    protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // i - i3 is left minus right, so a change in width moves the overlay to match.
        if (this.lastWidth != i - i3) {
            this.lastWidth = i - i3;
            refreshWindow();
        }
        int childCount = getChildCount();
        for (int i5 = 0; i5 < childCount; i5++) {
            int selectedChildIndex = getSelectedChildIndex();
            int i6 = this.firstChildPosition + i5;
            int width = getWidth();
            i3 = getHeight();
            View childAt = getChildAt(selectedChildIndex);
            if (childAt != null) {
                if (this.selectedPosition != 0) {
                    this.adapter.getCount();
                }
                selectedChildIndex = childAt.getLeft();
            } else {
                // Without a selected child, the row is anchored at 0.
                selectedChildIndex = 0;
            }
            selectedChildIndex += (i6 - this.selectedPosition) * width;
            View childAt2 = getChildAt(i5);
            LayoutParams layoutParams = childAt2.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(-2, -1);
            }
            // Each child gets the exact view size, adjusted by its layout params through
            // getChildMeasureSpec.
            i4 = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, layoutParams.width);
            int makeMeasureSpec = MeasureSpec.makeMeasureSpec(i3, MeasureSpec.EXACTLY);
            i6 = layoutParams.height;
            childAt2.measure(i4, getChildMeasureSpec(makeMeasureSpec, 0, i6));
            childAt2.layout(selectedChildIndex, 0, selectedChildIndex + width, i3 + 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean onTouchEvent = this.swipeDetector.onTouchEvent(motionEvent);
        // The detector sees every event. On ACTION_UP the drag state is reset and the gallery
        // snaps to the nearest child.
        if (motionEvent.getAction() != 1) {
            return onTouchEvent;
        }
        this.pointerDown = false;
        this.swipeLocked = false;
        return settleScroll();
    }

    @Override
    public void requestChildFocus(View view, View view2) {
        int childCount = getChildCount();
        int i2 = 0;
        while (true) {
            if (i2 >= childCount) {
                i2 = -1;
                break;
            }
            if (getChildAt(i2) == view) {
                break;
            }
            i2++;
        }
        if (i2 != -1 && i2 != getSelectedChildIndex()) {
            snapToChild(i2 - getSelectedChildIndex());
        }
        super.requestChildFocus(view, view2);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Clearing the positions leaves the gallery empty until setSelection fills it. destroy
        // also removes the overlay, and because overlayAttached stays set, no new overlay is added
        // until the view is detached and reattached.
        destroy();
        this.adapter = adapter;
        this.selectedPosition = -1;
        this.firstChildPosition = -1;
    }

    public void setEventsListener(EventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setOnSelectionChange(SelectionChangeListener selectionChangeListener) {
        this.selectionListener = selectionChangeListener;
    }

    @Override
    public void setSelection(int i) {
        if (this.selectedPosition != i && i < getAdapter().getCount()) {
            recycleAndFill(i);
        }
    }
}
