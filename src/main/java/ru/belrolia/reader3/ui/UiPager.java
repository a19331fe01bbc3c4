/*
 * A horizontal pager with two panels: the menu panel v1 (child 0), narrower by the
 * main_marginrightmenu dimension, and the content panel v2 (child 1), which sits right after it.
 * Touches go through SwipeDetector into onGesture. A horizontal drag moves both children through
 * doScroll and offsetChildrenLeftAndRight. A swipe, a release or a call to Snap, selectNext or
 * selectPrev goes through snapToChild, which sets the selected adapter position and then has
 * SnapRunnable animate and lay out the final positions. Drag state (mIsDragging, last_offset,
 * distance_last) is reset on each ACTION_DOWN.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import rianvova.A;
import rianvova.PullToRefresh;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.SwipeDetector;
import ru.belrolia.reader3.content.ContentArticle;

public class UiPager extends AdapterView<Adapter> {
	

	/**
	 * Both start at -2, so the first onLayout pass takes the resize branch; afterwards they hold
	 * the last laid-out size, which SnapRunnable also reads.
	 */
	Integer width=-2,height=-2;
	public View v1, v2;
	int lay=0;
	/**
	 * Set on every resize; only the next layout of child 0 reads it, to park the menu off-screen
	 * while the content panel is selected.
	 */
	boolean first=true;
	/**
	 * The last horizontal distance given to doScroll; the snap animation receives it.
	 */
	float distance_last=0;
	/**
	 * The running sum of pixel offsets from the current drag. Its sign decides in onUp which panel
	 * to snap to.
	 */
	int last_offset=0;
	private Adapter mAdapter;
	private Rect mChildFrame;
	/**
	 * True once the first MOVE after a down is judged horizontal; doScroll runs only while it is
	 * set.
	 */
	private boolean mIsDragging;
	/**
	 * True until the first MOVE decides the drag direction; set again on ACTION_DOWN and
	 * POINTER_DOWN.
	 */
	private boolean mIsInGestureDirectionDetect;

	private final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener() {
		public boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX, float aDistanceY) {
			return UiPager.this.onGesture(aType, aDistanceX, aDistanceY);
		}
	};
	
	protected final SwipeDetector mSwipeDetector = new SwipeDetector(mOnSwipeListener);
	private final SnapRunnable mSnapRunnable = new SnapRunnable();

	/**
	 * Starts at 1, so the content panel is selected first.
	 */
	private int mAdapterIndexOfSelectedChild = 1;
	/**
	 * The adapter position held by child 0; childIndex and adapterIndex convert between the two
	 * using it.
	 */
	private int mAdapterIndexOfFirstChild = 0;

	/**
	 * The inline adapter always reports two items, v1 for position 0 and v2 for any other. Trace
	 * of repopulateChildren(1) with no children: position 0 is outside the empty range, so it is
	 * added at child 0; position 1 is then outside [0,0], so it is added at child 1.
	 */
	public UiPager(Context context, final View v1, final View v2) { 
		super(context);
		this.v1 = v1;
		this.v2 = v2;
	
		setAdapter(new BaseAdapter() {
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return 2;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return (position==0)?v1:v2;
			}
		});
		repopulateChildren(mAdapterIndexOfSelectedChild);
	}
	
	/**
	 * Read once during construction, after the superclass constructor has supplied the resources;
	 * this is the width removed from child 0.
	 */
	Integer right_offset=(int) getResources().getDimension(R.dimen.main_marginrightmenu); 
	
	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		if ((width!=r-l) || (height!=b-t)) try {
			width=r-l;
			height=b-t;
			ViewGroup.LayoutParams lp1 = v1.getLayoutParams(); 		
			ViewGroup.LayoutParams lp2 = v2.getLayoutParams();
			lp2.width = width;
			lp2.height = height; 
			lp1.width = width - right_offset;
			lp1.height = height;
			v1.setLayoutParams(lp1);
			v2.setLayoutParams(lp2);
			first=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			layoutOneChild(i);
		}
	}

	/**
	 * addViewInLayout adds the view without requesting a layout; repopulateChildren requests one
	 * afterwards. The first-child index is updated when inserting at 0 or while it is still
	 * negative.
	 */
	private void createAndAddChild(int aChieldIndex, int aAdapterIndex, View aRecycledChield) {
		View view = mAdapter.getView(aAdapterIndex, aRecycledChield, this);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null)
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addViewInLayout(view, aChieldIndex, layoutParams);

		if (aChieldIndex == 0 || mAdapterIndexOfFirstChild < 0)
			mAdapterIndexOfFirstChild = aAdapterIndex;
	}

	/**
	 * Creates children only for positions 0 and 1 that fall outside the range already covered by
	 * children. Once both exist, a call just stores the new selected position and relayouts.
	 */
	private void repopulateChildren(int aNewSelectedIndex) {	
		mAdapterIndexOfSelectedChild = aNewSelectedIndex;
		for (int i = 0; i <= 1; i++) {
			if (i < mAdapterIndexOfFirstChild || i > mAdapterIndexOfFirstChild + getChildCount() - 1 || mAdapterIndexOfFirstChild == -1) {
				int index = mAdapterIndexOfFirstChild >= 0 && i >= mAdapterIndexOfFirstChild
					? i - mAdapterIndexOfFirstChild : 0;
				createAndAddChild(index, i, null);
			}
		}
		requestLayout();
	}
	
	/**
	 * Child 0 keeps its current left edge; child 1 starts at child 0's left plus getWidth() minus
	 * the margin. For example, with width 1080, margin 200 and child 0 at -880, child 1 lands at
	 * 0.
	 */
	private void layoutOneChild(int index) {
		int start;
		int width = getWidth();
		
		// The menu panel (index 0) is narrower by the right margin; the content panel follows it
		if (index == 0) {
			start = getChildAt(0).getLeft();			
			width-=(int) getResources().getDimension(R.dimen.main_marginrightmenu);
		}
		else {
			start = getChildAt(0).getLeft()+getWidth()-(int) getResources().getDimension(R.dimen.main_marginrightmenu);						
		}
		// On the first layout after a resize with the content selected, child 0 is forced to
		// -getWidth()+margin, which hides it and puts child 1 at 0.
		if (index==0 && first) {
			if (mAdapterIndexOfSelectedChild==1) start=-getWidth()+(int) getResources().getDimension(R.dimen.main_marginrightmenu);
			first=false;
		}
		View child = getChildAt(index);
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// The measure specs use the exact pager size (narrowed for child 0), resolved against each
		// child's layout params.
		int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, layoutParams.width);
		int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, layoutParams.height);
		child.measure(childWidthSpec, childHeightSpec);		
		
		child.layout(start, 0, start+width, getHeight()+0);
	}


	@Override
	public boolean onInterceptTouchEvent(final MotionEvent aEv) {
		// While the lock flag is set, touches are neither intercepted nor handled here, so they
		// stay with the children.
		if (ContentArticle.IS_LOCKED_SWITCH) return false; 
		
		boolean result = false;
		switch (aEv.getAction()) {
		// DOWN resets the drag state and feeds the detector but is never intercepted. Interception
		// starts only when the detector returns true for a MOVE.
		case MotionEvent.ACTION_DOWN:
			last_offset=0;
			mIsDragging = false;
			mIsInGestureDirectionDetect = true;
			mSwipeDetector.onTouchEvent(aEv);
			break;
		case MotionEvent.ACTION_MOVE:
			result = mSwipeDetector.onTouchEvent(aEv);	
			break;
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (ContentArticle.IS_LOCKED_SWITCH) return false; 
		// On ACTION_UP the drag state ends and onUp's result, which is always true, replaces the
		// detector's.
		boolean result = mSwipeDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			mIsInGestureDirectionDetect = false;
			mIsDragging = false;
			result = onUp();
			break;
		}
		return result;
	}

	/**
	 * Makes the given adapter position the selected one and repopulates the children.
	 * 
	 * @param newPosition The adapter position to select
	 */
	private void selectPosition(int newPosition) {
		repopulateChildren(newPosition);
	}

	/**
	 * Return the index of the child that contains the coordinates given.
	 * 
	 * @param x
	 *            X-coordinate of the touch that occurred.
	 * @param y
	 *            Y-coordinate of the touch that occurred.
	 * @return The position of the first (and only) item hit, or -1 if none.
	 */
	private int pointToChildIndex(int x, int y) {
		int result = -1;
		Rect frame = mChildFrame;
		if (frame == null) {
			mChildFrame = new Rect();
			frame = mChildFrame;
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (frame.contains(x, y)) {
					return i;
				}
			}
		}
		return result;
	}
	
	/**
	 * A negative offset probes just left of the pager (x=-1), a positive one just past its right
	 * edge. If nothing is hit, or the offset is zero, the child under the centre wins, then the
	 * selected child. From the menu with width 1080 and margin 200, x=1081 falls in child 1
	 * (880..1960).
	 */
	protected void snapToChild(int aOffset, boolean is_up) {
		int childIndex = -1;		
		if (aOffset < 0)
			childIndex = pointToChildIndex(-1, getHeight() / 2);
		else if (aOffset > 0)
			childIndex = pointToChildIndex(getWidth() + 1, getHeight() / 2);

		View panel;				
		if (childIndex >= 0)
			panel = getChildAt(childIndex);
		else {
			childIndex = pointToChildIndex(getWidth() / 2, getHeight() / 2);
			if (childIndex == -1) {
				childIndex = selectedIndex();	
				panel = getChildAt(childIndex);
				if (panel == null) {					
					throw new RuntimeException("Snap to view error - no child for selectedPosition.");
				}
			} else
				panel = getChildAt(childIndex);			
		}

		// The selection is updated before the animation starts, so isInSnap and selectedIndex
		// already reflect the target.
		selectPosition(adapterIndex(childIndex));

		// Animate the panel into place
		mSnapRunnable.start(panel.getLeft(), childIndex, is_up);
	}

	/**
	 * Ignored while a drag is in progress. SWIPE_LEFT passes 1 (next) and SWIPE_RIGHT passes -1
	 * (previous).
	 */
	protected boolean onSwipe(int aOffset) {
		boolean result = false;
		if (!mIsDragging) {
			result = true;			
			snapToChild(aOffset, true);
		}
		return result;
	}

	/**
	 * Only the first MOVE after a down decides the direction (|dx| > |dy| means horizontal); that
	 * choice holds until the next down or POINTER_DOWN.
	 */
	protected boolean onScroll(float distanceX, float distanceY) {
		boolean result = false;
		if (mIsInGestureDirectionDetect) {
			mIsDragging = (Math.abs(distanceX) > Math.abs(distanceY));
			mIsInGestureDirectionDetect = false;
		}
		if (mIsDragging)
			result = doScroll(distanceX);
		return result;
	}

	/**
	 * Asks the parent not to intercept. Movement is blocked when the first position is selected
	 * and its child's left is above 0, or the last is selected and its left is below 0. Otherwise
	 * children shift by -round(distance): 12.4 moves them 12 px left and adds -12 to last_offset.
	 * Always returns true.
	 */
	protected boolean doScroll(float aDistance) {
	  try {
		distance_last=aDistance;
		getParent().requestDisallowInterceptTouchEvent(true);
		int offset = 0;
		boolean not_scroll=(mAdapterIndexOfSelectedChild == 0 && getChildAt(selectedIndex()).getLeft() > 0)
				|| (mAdapterIndexOfSelectedChild == mAdapter.getCount()-1 && getChildAt(selectedIndex()).getLeft() < 0);
		aDistance = not_scroll ? 0 : aDistance;
		offset = -Math.round(aDistance);
		last_offset+=offset;
		if (not_scroll) {}
		else offsetChildrenLeftAndRight(offset);
		invalidate();
	  } catch (Exception e)	{}
		return true;
	}

	/**
	 * SINGLETAP reports a click on the selected child with its adapter position and view id.
	 * Unlisted gesture types return false.
	 */
	protected boolean onGesture(SwipeDetector.GestureType aType, float aDistanceX, float aDistanceY) {
		boolean result = true;
		switch (aType) {
		case POINTER_DOWN:
			mIsInGestureDirectionDetect = true;
			break;
		case SINGLETAP:
			View child = getChildAt(selectedIndex());
			performItemClick(child, mAdapterIndexOfSelectedChild, child.getId());
			break;
		case SWIPE_LEFT: {
			result = onSwipe(1);
			break;
		}
		case SWIPE_RIGHT: {
			result = onSwipe(-1);
			break;
		}
		case MOVE: {
			result = onScroll(aDistanceX, aDistanceY);
			break;
		}
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * After shifting, the children are clamped so child 0 never starts right of 0 and child 1
	 * never starts left of 0. For example, child 0 at -5 shifted by +20 reaches 15 and is pulled
	 * back to 0.
	 */
	private void offsetChildrenLeftAndRight(int offset) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).offsetLeftAndRight(offset);			
		}

		if (getChildAt(0).getLeft() > 0){			
			int off = getChildAt(0).getLeft();
			for (int i = 0; i < count; i++) {
				getChildAt(i).offsetLeftAndRight(-off);
			}
		}
		if (getChildAt(1).getLeft() < 0){			
			int off = getChildAt(1).getLeft();
			for (int i = 0; i < count; i++) {
				getChildAt(i).offsetLeftAndRight(-off);
			}
		}
	}
	
	/**
	 * Together with the next two methods: an extent of 1 in a range of the item count (2), at the
	 * selected position, so a scrollbar shows which panel is current.
	 */
	@Override
	protected int computeHorizontalScrollExtent() {
		return 1;
	}
	
	@Override
	protected int computeHorizontalScrollOffset() {
		return mAdapterIndexOfSelectedChild;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return mAdapter.getCount();
	}

	
	/**
	 * Toggles the panel: from the menu child it goes forward, otherwise back.
	 */
	public void Snap() {
		if (selectedIndex()==0) selectNext();
		else selectPrev();
	}
	
	/**
	 * Selects the next item in the adapter, if any.
	 */
	public void selectNext() {
		if (mAdapterIndexOfSelectedChild < mAdapter.getCount() - 1)
			snapToChild(1, false);
	}



	/**
	 * Selects the previous item in the adapter, if any.
	 * 
	 * @return True if there is another item to select, false otherwise.
	 */
	public boolean selectPrev() {
		boolean result = false;
		if (mAdapterIndexOfSelectedChild > 0) {
			snapToChild(-1, false);
			result = true;
		}
		return result;
	}

	/**
	 * mRunning stays true from SnapRunnable.start until its completion callback.
	 */
	private boolean isInSnap() {
		return mSnapRunnable.mRunning || !mSnapRunnable.mScroller.isFinished();
	}

	/**
	 * A drag that moved the children left (last_offset < 0) from the menu goes forward, and a drag
	 * to the right from the content goes back. Anything else re-snaps with offset 0, which settles
	 * on the child under the centre.
	 */
	protected boolean onUp() {
		// This acts only when no snap animation is running.
		if (!isInSnap()) {
			
			if (last_offset<0 && selectedIndex()==0) selectNext();
			else
			if (last_offset>0 && selectedIndex()==1) selectPrev();
			else 
				snapToChild(0, true);
		}
		return true;
	}

	/**
	 * start needs at least two children. It sets PullToRefresh.BLOCK and mRunning, uses 200 ms for
	 * touch-driven snaps and 245 ms otherwise, and passes distance_last and the negated left of
	 * the target panel to A.toleft_and_save for both children.
	 */
	private class SnapRunnable implements Runnable {
		private int mLastX;
		private final Scroller mScroller = new Scroller(UiPager.this.getContext(), new LinearInterpolator());
		private boolean mRunning;

		public void start(int distance, final int index, boolean is_up) {
			if (getChildCount() > 1) {
				final View v = getChildAt(0);
				final View v2 = getChildAt(1);
				PullToRefresh.BLOCK=true;
				mRunning=true;
				int dur = 245;
				if (is_up) dur = 200;
				A.toleft_and_save(v, dur, distance_last, -distance, null);
				A.toleft_and_save(v2, dur, distance_last, -distance, 
						new A.IEvent() {
					@Override
					public void onEnd() {
						int s_v,s_v2;
						if (index==0){
							s_v=0;				
							s_v2=width-right_offset;
						}
						else {
							s_v=-(width-right_offset);
							s_v2=0;
						}
						v.clearAnimation();
						v2.clearAnimation();
						v.layout(s_v, 0, s_v + getWidth(), getHeight());
						v2.layout(s_v2, 0, s_v2 + getWidth(), getHeight());
						PullToRefresh.BLOCK=false;
						mRunning=false;
					}					
				});			
			}
		}
		
		/**
		 * Each step shifts the children by the change in the Scroller's x and posts itself again
		 * while the Scroller reports more.
		 */
		public void run() {
			if (getChildCount() == 0)
				return;

			boolean more = mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			int delta = mLastX - x;
			offsetChildrenLeftAndRight(delta);
			invalidate();
			if (more) {
				mLastX = x;
				post(this);
			}
		}
	}

	/**
	 * Child index equals adapter position minus the first child's position; with both children
	 * present it is 0 or 1.
	 */
	public int selectedIndex() {
		return childIndex(mAdapterIndexOfSelectedChild);
	}

	private int childIndex(int aAdapterIndex) {
		return aAdapterIndex - mAdapterIndexOfFirstChild;
	}

	@Override
	public View getSelectedView() {
		final int pos = selectedIndex(); 
		return getChildAt(pos);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}
	
	private int adapterIndex(int aChieldIndex) {
		return mAdapterIndexOfFirstChild + aChieldIndex;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter  = adapter;
	}

	@Override
	public void setSelection(int position) {
	}
	
	/**
	 * True when child 0 is the selected one.
	 */
	public boolean IsMenuView() {
		return selectedIndex()==0;
	}
	
}
