/*
 * A horizontal pager built on AdapterView that shows one adapter item per view width and keeps
 * only the selected item and its neighbours as children. Touch events go to a SwipeDetector, whose
 * callbacks drag the children by offsetting them; on release, snapToChild picks the child to
 * settle on, repopulates around it and animates the remaining offset with SnapRunnable. Layout
 * places every child relative to the selected one, so mAdapterIndexOfFirstChild and
 * mAdapterIndexOfSelectedChild must stay consistent with the child list. A separate overlay
 * window, added on attach and removed on detach or destroy, draws a bar that tracks the selection
 * and fades once the selected child rests at left 0.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.SwipeDetector;

public class AltGallery extends AdapterView<Adapter> {

	// Overlay window used as a scroll position indicator.
	boolean bool_w_init = false;
	/**
	 * Set to true by hide while a fade chain is running, so refreshWindow does not start a second
	 * chain.
	 */
	boolean bool_new_refresh = false;
	WindowManager windowManager;
	WindowManager.LayoutParams mWindowParams;
	RelativeLayout r;
	/**
	 * Current opacity of the indicator bar, from 1 down towards 0 in steps of 0.05.
	 */
	float alpha = 1;

	public static class Const {
		public static final int UNDEFINED = -1;

		public static final int UNINITIALIZED = -2;
	
	}

	private static final String TAG = "riandebug";
	/**
	 * Number of neighbours kept on each side of the selection: with 1 and selection 5 of 10 items,
	 * repopulateChildren keeps adapter indices 4, 5 and 6.
	 */
	private static final int BUFFER_EAR = 1;

	/**
	 * onViewSelected is called from fireSelected after each repopulation, with the child that
	 * holds the selected item.
	 */
	public interface EventsListener {

		public void onDown();
		
		public void onUp();
		
		public void onViewSelected(AdapterView<?> parent, View view,
				int position);

	}

	private EventsListener mEventsListener;

	private Adapter mAdapter;

	// Flags to avoid onTouch, onInterceptTouch nightmare.
	private boolean mIsDragging;
	/**
	 * True from ACTION_DOWN (or a second pointer) until the first scroll decides whether the
	 * gesture is a horizontal drag.
	 */
	private boolean mIsInGestureDirectionDetect;

	// Index in adapter of the selected position.
	private int mAdapterIndexOfSelectedChild = Const.UNDEFINED;

	// Index in adapter of the first child.
	private int mAdapterIndexOfFirstChild = Const.UNDEFINED;

	// Rect to use in various places.
	private Rect mChildFrame;
	
	

	private final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener() {
			public boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX, float aDistanceY) {
				return AltGallery.this.onGesture(aType, aDistanceX, aDistanceY);
			}
	};

	/**
	 * The detector reports back through mOnSwipeListener into onGesture; it is protected so
	 * subclasses can feed it events themselves.
	 */
	protected final SwipeDetector mSwipeDetector = new SwipeDetector(mOnSwipeListener);

	private final SnapRunnable mSnapRunnable = new SnapRunnable();

	public AltGallery(Context context) {
		this(context, null);
	}
	
	// Creates the indicator overlay window once per attachment.
	void initWindow() {
		// bool_w_init makes sure the window is added only once until onDetachedFromWindow clears
		// it. The window is neither touchable nor focusable, so touches reach the views beneath
		// it. The starting position and size are replaced by the first refreshWindow.
		try {
			bool_new_refresh = false;
			Context con = getContext();
			if (!bool_w_init) {
				bool_w_init = true;
				windowManager = (WindowManager) con
						.getSystemService(Context.WINDOW_SERVICE);
				
				 r = new RelativeLayout(con);
				 r.setBackgroundColor(getResources().getColor(R.color.foreground));
				mWindowParams = new WindowManager.LayoutParams();				
				mWindowParams = new WindowManager.LayoutParams();
				mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
				mWindowParams.x = 0;
				mWindowParams.y = 100;
				mWindowParams.height = 100;
				mWindowParams.width = 20;
				mWindowParams.flags = 
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				mWindowParams.format = -2;
				mWindowParams.windowAnimations = 0;
					windowManager.addView(r, mWindowParams);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes children from index 0 again and again, because each removal shifts the rest down,
	 * and passes each child and then the adapter to Vova.Close. It also removes the overlay
	 * window; setAdapter calls it before switching adapters.
	 */
	public void destroy() {
		if (mAdapter != null) {
			while (getChildCount() > 0) {
				View iter = getChildAt(0);
				Vova.Close(iter);

				detachViewFromParent(0);
				removeViewInLayout(iter);
			}

			Vova.Close(mAdapter);
			mAdapter = null;
		}
		try {
			if (r != null)
				windowManager.removeView(r);
			r = null;
		} catch (Exception e) {
			ThreadTransanction.BAssert.log("AltGallery destroy: "
					+ e.getMessage());
		}
	}

	public AltGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		initWindow();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cleared so the next attach adds a fresh overlay window.
		bool_w_init = false;
		try {
			if (r != null)
				windowManager.removeView(r);
			r = null;
		} catch (Exception e) {
			ThreadTransanction.BAssert.log("AltGallery destroy: "
					+ e.getMessage());
		}
		super.onDetachedFromWindow();
	}

	public EventsListener getEventsListener() {
		return mEventsListener;
	}

	public void setEventsListener(EventsListener aEventsListener) {
		mEventsListener = aEventsListener;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Builds no children itself: both indices become UNDEFINED, so the first setSelection with
		// any position other than -1 fills the view.
		destroy();
		mAdapter = adapter;
		mAdapterIndexOfSelectedChild = Const.UNDEFINED;
		mAdapterIndexOfFirstChild = Const.UNDEFINED;
	}

	@Override
	public View getSelectedView() {
		// The child index is the selected adapter index minus the first child's adapter index,
		// e.g. first 4 and selected 5 give child 1.
		return getChildAt(selectedIndex());
	}
	
	OnSelectionChange event_selection;


	
	public void setOnSelectionChange(OnSelectionChange event) {
		event_selection = event;
	}

	@Override
	public void setSelection(int position) {
		// This is the external API method - implemented in stateless-ish way -
		// by
		// setting the requested position, doing re-populate and marking new
		// item selected.

		if (mAdapterIndexOfSelectedChild != position) {
			// The listener is told even when the position is at or above the adapter count; only
			// the repopulation is skipped then.
			if (event_selection != null)
				event_selection.Select(position);
			if (position < getAdapter().getCount())
				repopulateChildren(position);
			
		}
	}

	public int getSelection() {
		return mAdapterIndexOfSelectedChild;
	}

	@Override
	public Object getSelectedItem() {
		return mAdapter == null ? null
				: mAdapter.getItem(mAdapterIndexOfSelectedChild);
	}

	public boolean selectNext() {
		// Moves forward by probing for the child just past the right edge; returns false at the
		// last item.
		if (mAdapterIndexOfSelectedChild >= mAdapter.getCount() - 1) {
			return false;
		} else {
			snapToChild(1);
			return true;
		}
	}

	public boolean selectPrev() {
		if (mAdapterIndexOfSelectedChild <= 0) {
			return false;
		} else {
			snapToChild(-1);
			return true;
		}
	}

	/**
	 * Drops every child, so each item is rebuilt through getView without a recycled view, then
	 * rebuilds around the current selection.
	 */
	public void Refresh() {
		destroyDrawingCache();
		removeAllViewsInLayout();
		repopulateChildren(mAdapterIndexOfSelectedChild);
	}

	// Repopulate all the chilren from recycle bin.
	private void repopulateChildren(int aNewSelectedIndex) {
		mAdapterIndexOfSelectedChild = aNewSelectedIndex;

		// Example: stepping from selection 5 (children 4, 5, 6, first 4) to 6 gives the needed
		// range 5 to 7; child 4 is removed, which sets first to 5, and 7 is appended at child
		// index 2.
		int needFirstPosition = Math.max(0, aNewSelectedIndex
				- BUFFER_EAR);
		int needLastPosition = Math.min(
				mAdapter.getCount() - 1, aNewSelectedIndex
						+ BUFFER_EAR);

		View chieldToReuse = null;

		// Remove children that are not needed anymore - like out of scroll.
		for (int i = 0; i < getChildCount(); i++) {
			int iterAdapterPosition = adapterIndex(i);
			if (iterAdapterPosition < needFirstPosition
					|| iterAdapterPosition > needLastPosition) {
				chieldToReuse = removeChild(i);
				i--;
			}
		}

		if (getChildCount() == 0)
			mAdapterIndexOfFirstChild = Const.UNDEFINED;

		// Add new children that are needed.
		for (int i = needFirstPosition; i <= needLastPosition; i++) {
			// Only the last removed view is kept, and it is offered to getView for the first child
			// that gets created. A position below the first child is inserted at index 0 and
			// becomes the new first child.
			if (i < mAdapterIndexOfFirstChild
					|| i > mAdapterIndexOfFirstChild + getChildCount() - 1
					|| mAdapterIndexOfFirstChild == Const.UNDEFINED) {
				int newChieldIndex = mAdapterIndexOfFirstChild >= 0
						&& i >= mAdapterIndexOfFirstChild ? i
						- mAdapterIndexOfFirstChild : 0;

				createAndAddChild(newChieldIndex, i, chieldToReuse);
				chieldToReuse = null;
			}
		}

		fireSelected();
		requestLayout();
		refreshWindow();
	}
	
	/**
	 * Reposts hide every 20 ms for as long as hide keeps the chain going.
	 */
	private Runnable hideRunnable = new Runnable() {
		public void run() {
			hide();
		}
	};
	
	Handler handler = new Handler();
	
	// Fades the indicator out step by step while the selected child is at rest.
	void hide() {
		try {
			if (alpha > 0) {
				bool_new_refresh = true;
				alpha = (float) (alpha - 0.05);
				if (left != 0)
					alpha = 1;
				int c = getResources().getColor(R.color.foreground);
				r.setBackgroundColor(Color.argb((int) (alpha * (float) 255), Color.red(c), Color.green(c), Color.blue(c)));
				windowManager.updateViewLayout(r, mWindowParams);
				handler.postDelayed(hideRunnable,20);
			} else {
				bool_new_refresh = false;
			}
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Left edge of the selected child as read by the last refreshWindow; 0 means the page is at
	 * rest.
	 */
	int left;
	void refreshWindow() {	
		try {
		ThreadTransanction.BAssert.log("refreshWindow");
		if (r != null) {
			int w = getMeasuredWidth();
			int count = getAdapter().getCount();			
			float pp =  getResources().getDisplayMetrics().density;
			
			// The bar is at least 30 dp wide, or one item's share of the width if that is larger.
			int min_w = (int) (30* pp);
			
			if (min_w < (w / count)) min_w = w/ count;
			
			int shaw = (w - min_w);
			
			shaw = shaw / count;
			
			int cur = mAdapterIndexOfSelectedChild;
			
			View sIt = getSelectedView();
			left = sIt.getLeft();			
			int xa[] = new int[4];
			getLocationInWindow(xa);			
			{
				// Example: w 1000, count 5, density 2 gives min_w 200. With cur 2 and left 0, x is
				// 400 past the view's window x. With left -500 it becomes 800*(-500)/4000 = -100,
				// and subtracting that moves the bar to 500, towards the next item. With a single
				// item the division by count - 1 throws, and the catch below makes the bar
				// transparent.
				mWindowParams.x = xa[0] + ((w - min_w) * cur / (count - 1)) - ((w - min_w) * left / ((count - 1) * w));
				mWindowParams.y = xa[1];
				mWindowParams.height =  (int) getResources().getDimension(R.dimen.scrollbar_size);
				mWindowParams.width = min_w;
			}			
			windowManager.updateViewLayout(r, mWindowParams);
			// A fade starts only when the page is at rest and no fade chain is already running.
			if (bool_new_refresh == false && left == 0) {
				alpha = 1;
				hide();
			}
		}
		}
		catch (Exception e) {
			ThreadTransanction.BAssert.log("refreshWindow error " + e.getMessage());
			try {
			if (r != null) {
				r.setBackgroundColor(Color.argb((0), 0, 0, 0));
				windowManager.updateViewLayout(r, mWindowParams);
			}
			}
			catch (Exception ee) {
				
				
			}
		}
	}
	

	// Translate given x,y into a child-index.
	// x and y are in adapter coordinates.
	private int pointToChildIndex(int x, int y) {
		Rect frame = mChildFrame;
		if (mChildFrame == null) {
			mChildFrame = new Rect();
			frame = mChildFrame;
		}

		for (int i = 0, count = getChildCount(); i < count; ++i) {
			View child = getChildAt(i);

			int visibility = child.getVisibility();
			if (visibility == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y))
					return i;
			}
		}

		return Const.UNDEFINED;
	}

	private void offsetChildrenLeftAndRight(int aOffset) {
		// The bar is refreshed from the child positions before this shift is applied.
		refreshWindow();
		final int num = getChildCount();
		for (int i = 0; i < num; ++i) {
			// Offset all children left/right
			getChildAt(i).offsetLeftAndRight(aOffset);
		}

		requestLayout();
	}

	/**
	 * Only the sign of aOffset matters: negative probes 1 px left of the view, positive probes 1
	 * px past its width, and zero, or a failed probe, uses the centre. Example on a width of 1000:
	 * with the selected child at left -600, the next child spans 400 to 1400 and contains the
	 * centre, so it is chosen and slides back 400 px. With the selected child at left -300, the
	 * centre stays inside it and it slides right by 300.
	 */
	protected void snapToChild(int aOffset) {
		int index = Const.UNDEFINED;
		


		View child = null;
		// Where to snap to? Switch on the direction.
		if (aOffset < 0) {
			// Previous.
			index = pointToChildIndex(-1, getHeight() / 2);
		} else if (aOffset > 0) {
			// Next.
			index = pointToChildIndex(getWidth() + 1,
					getHeight() / 2);
		}
		if (index >= 0) {
			// Oukey. We know where next/previous is, take if from children.
			child = getChildAt(index);
		} else {
			// In that case there is something weird - maybe we didn't find the
			// next, or
			// maybe this is a normal swipe without gesture.
			index = pointToChildIndex(getWidth() / 2, getHeight() / 2);

			if (index == Const.UNDEFINED) {
				// Wow. That's something weird.
				index = selectedIndex();
				child = getChildAt(index);
				if (child == null)
					throw new RuntimeException(
							"Snap to view error - no child for selectedPosition.");
			} else {
				child = getChildAt(index);
			}
		}

		if (event_selection != null)
			event_selection.Select(adapterIndex(index));

		int offset = child.getLeft();
		// A child already at left 0, as after a tap with no drag, causes no repopulation or
		// animation, though the listener above has still been told.
		if (child.getLeft() != 0) {
			selectPosition(adapterIndex(index));
			mSnapRunnable.start(child.getLeft(), index);
		}
	}

	private void selectPosition(int newPosition) {
		if (mAdapterIndexOfSelectedChild != newPosition) {
			repopulateChildren(newPosition);
		}
	}

	/**
	 * The recycled view may be null; children without layout params get WRAP_CONTENT on both axes.
	 * The child becomes the first child when inserted at index 0 or when no first child is set
	 * yet.
	 */
	private void createAndAddChild(int aChieldIndex, int aAdapterIndex,
			View aRecycledChield) {
		View newChild = mAdapter.getView(aAdapterIndex, aRecycledChield, this);

		ViewGroup.LayoutParams parms = newChild.getLayoutParams();
		if (parms == null) {
			parms = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(newChild, aChieldIndex, parms);

		if (aChieldIndex == 0 || mAdapterIndexOfFirstChild < 0) {
			mAdapterIndexOfFirstChild = aAdapterIndex;
		}
	}

	
	private void stopSnap() {
		mSnapRunnable.mScroller.forceFinished(true);
	}

	/**
	 * Pages are contiguous around the selected child: left is its current left plus (position -
	 * selected) * width, so a drag offset survives re-layout. Example: width 1000 and selected
	 * left -200 put the next item at 800. Every child is laid out at the full view size.
	 */
	private void layoutOneChild(int index) {
		int selectedIndex = selectedIndex();
		int position = adapterIndex(index);

		int width = getWidth();
		int height = getHeight();

		View selectedChild = getChildAt(selectedIndex);
		int left = 0;

		if (selectedChild != null) {
			if (mAdapterIndexOfSelectedChild != 0
					&& (mAdapterIndexOfSelectedChild + 1) == mAdapter.getCount()) {
				// Last item on the list.
			}
			left = selectedChild.getLeft();
		}

		int relative = position - mAdapterIndexOfSelectedChild;
		left += relative * width;

		View child = getChildAt(index);
		ViewGroup.LayoutParams parms = child.getLayoutParams();

		if (parms == null) {
			parms = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		int widthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, parms.width);
		int heightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, parms.height);

		child.measure(widthSpec, heightSpec);
		child.layout(left, 0, left + width, height);
	}

	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// w holds left minus right, the negated width, so the bar is repositioned only when the
		// width changes, as on the first layout or a resize.
		if (w != (-right+left)) {
			w = (-right+left);
			refreshWindow();			
		}
		final int num = getChildCount();
		for (int i = 0; i < num; ++i) {
			layoutOneChild(i);
		}
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		// Depend on implementation - use 1 for now.
		return 1;
	}

	/**
	 * Scroll values are in items: offset is the selected index, the range is the item count and
	 * the extent is one item.
	 */
	@Override
	protected int computeHorizontalScrollOffset() {
		return mAdapterIndexOfSelectedChild;
	}

	/**
	 * Totally arbitrary - using the number of items in the adapter.
	 */
	@Override
	protected int computeHorizontalScrollRange() {
		return mAdapter.getCount();
	}

	private boolean isInSnap() {
		return !mSnapRunnable.mScroller.isFinished();
	}

	int w = -3;
	
	/**
	 * DOWN resets the drag flags and primes the detector without intercepting, so children still
	 * get the press. A MOVE is intercepted once the detector reports a handled gesture, which here
	 * means a swipe or a horizontal drag. UP is never intercepted.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent aEv) {
		boolean retValue = false;
		switch (aEv.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsDragging = false;
			mIsInGestureDirectionDetect = true;
			mSwipeDetector.onTouchEvent(aEv);
			break;

		case MotionEvent.ACTION_MOVE:
			retValue = mSwipeDetector.onTouchEvent(aEv);
			break;

		case MotionEvent.ACTION_UP:
			retValue = false;
			break;
		}

		return retValue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the detector; on UP the drag flags are cleared and onUp settles the
		// pager, so UP always returns true.
		boolean retValue = mSwipeDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			mIsInGestureDirectionDetect = false;
			
			mIsDragging = false;

			retValue = onUp();
			break;
		}

		return retValue;
	}

	/**
	 * When focus moves into a child other than the selected one, as with keyboard navigation, the
	 * pager snaps towards it; only the sign of the difference picks the direction.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		int newSelected = Const.UNDEFINED;

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View iter = getChildAt(i);
			if (iter == child) {
				newSelected = i;
				break;
			}
		}

		if (newSelected != Const.UNDEFINED
				&& newSelected != selectedIndex()) {
			snapToChild(newSelected - selectedIndex());
		}

		super.requestChildFocus(child, focused);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent aEvent) {
		// Never go to childs when in snap - children get screwed horribly.
		if (isInSnap()) {
			// Key events are swallowed while a snap animation runs.
			return true;
		}

		return super.dispatchKeyEvent(aEvent);
	}

	/**
	 * Settles on whichever child covers the centre; skipped during a running snap so that
	 * animation is not restarted.
	 */
	protected boolean onUp() {
		boolean retValue = false;

		if (!isInSnap()) {
			snapToChild(0);
		}

		retValue = true;

		return retValue;
	}

	protected boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX,
			float aDistanceY) {
		boolean retValue = false;

		// SWIPE_LEFT moves to the next item and SWIPE_RIGHT to the previous one. SINGLETAP clicks
		// the selected view with its id, and POINTER_DOWN re-arms direction detection for the new
		// pointer.
		switch (aType) {
		case SWIPE_LEFT:
			retValue = onSwipe(1);
			break;
		case SWIPE_RIGHT:
			retValue = onSwipe(-1);
			break;
		case SINGLETAP:
			View view = getChildAt(selectedIndex());
			performItemClick(view, mAdapterIndexOfSelectedChild, view.getId());
			retValue = true;
			break;
		case MOVE:
			retValue = onScroll(aDistanceX, aDistanceY);
			break;
		case POINTER_DOWN:
			mIsInGestureDirectionDetect = true;
			retValue = true;
			break;
		}

		return retValue;
	}

	protected boolean onSwipe(int aOffset) {
		boolean retValue = false;
		
		// Swipes that end a drag are ignored; the snap on UP settles those instead.
		if (!mIsDragging) {
			snapToChild(aOffset);
			retValue = true;
		}
		return retValue;
	}

	protected boolean onScroll(float distanceX, float distanceY) {
		boolean retValue = false;

		if (mIsInGestureDirectionDetect) {
			// The first move decides for the whole gesture: dx 12 and dy 5 start a drag, while a
			// mostly vertical move never drags until the next down or second pointer.
			mIsDragging = Math.abs(distanceX) > Math.abs(distanceY);
			mIsInGestureDirectionDetect = false;
		}

		if (mIsDragging) {
			retValue = doScroll(distanceX);
		}

		return retValue;
	}

	protected boolean doScroll(float aDistance) {
		/**
		 * Disallow parent(s) to intercept touch events while dragging. When the
		 * first or last item is dragged past its edge, the scroll distance is
		 * halved.
		 */
		getParent().requestDisallowInterceptTouchEvent(true);
		// Pulling the first item right or the last item left halves the distance. A positive
		// distance moves children left, scaled by 1.1: 20 px at such an edge becomes 10 and then
		// an offset of -11.
		boolean reduceByHalf = (mAdapterIndexOfSelectedChild == 0
				&& getChildAt(selectedIndex()).getLeft() > 0)
				|| (mAdapterIndexOfSelectedChild == mAdapter.getCount() - 1 && getChildAt(
						selectedIndex()).getLeft() < 0);

		
		
		int new_distance = Math.round(reduceByHalf ? aDistance / 2 : aDistance);

		offsetChildrenLeftAndRight((int) (-new_distance * 1.1));
		invalidate();
		return true;
	}

	private void fireSelected() {
		if (mEventsListener != null) {
			mEventsListener.onViewSelected(this, getChildAt(selectedIndex()),
					mAdapterIndexOfSelectedChild);
		}
	}

	private static void log(String s) {
		Log.d(TAG, "[" + Thread.currentThread().getName() + "] " + s);
	}

	private void logChildren(String m) {
		log("Children (" + m + "):");
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			log("Index " + i + ", id=" + child.getId() + ", left="
					+ child.getLeft() + ".");
		}
	}

	// Remove children at given index.
	private View removeChild(int aChieldIndex) {
		View child = getChildAt(aChieldIndex);
		detachViewFromParent(aChieldIndex);
		removeViewInLayout(child);

		if (aChieldIndex == 0) {
			mAdapterIndexOfFirstChild++;
		}

		return child;
	}

	// Translate adapter-index to child-index.
	private int childIndex(int aAdapterIndex) {
		return aAdapterIndex - mAdapterIndexOfFirstChild;
	}

	// Translate child-index to adapter index.
	private int adapterIndex(int aChieldIndex) {
		return mAdapterIndexOfFirstChild + aChieldIndex;
	}

	// Ge the index of child representing selected item.
	private int selectedIndex() {
		return childIndex(mAdapterIndexOfSelectedChild);
	}

	public interface OnSelectionChange {
		public void Select(int position);
	}

	/**
	 * Moves the children linearly over 200 ms, reposting itself on the view's queue until the
	 * scroller finishes. Each frame offsets by the last x minus the current x: start(400) at x 100
	 * moves children left by 100, and over the run they move left 400, bringing the target's left
	 * to 0.
	 */
	private class SnapRunnable implements Runnable {

		private final Scroller mScroller = new Scroller(getContext(),
				new LinearInterpolator());
		private int mLastX;
		private int mIndex;

		public void start(int aDistance, int aIndex) {
			mIndex = aIndex;
			mLastX = 0;
			mScroller.startScroll(0, 0, aDistance, 0, 200);
			post(this);
		}

		public void run() {
			final Scroller scroller = mScroller;
			boolean moreToDo = scroller.computeScrollOffset();
			final int scrollerX = scroller.getCurrX();
			final int dx = mLastX - scrollerX;
			offsetChildrenLeftAndRight(dx);
			invalidate();

			if (moreToDo) {
				mLastX = scrollerX;
				post(this);
			}
		}
	}

	private static final int SNAP_DURATION = 50;

}
