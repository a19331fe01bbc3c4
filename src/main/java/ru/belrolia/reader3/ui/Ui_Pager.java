/*
 * Shows three side-by-side panels, the main menu, the main list and a right menu, and slides them
 * horizontally with touch. Touches reach the SwipeDetector through onInterceptTouchEvent and
 * onTouchEvent. Its callback, onGesture, turns drags into onScroll/doScroll and swipes into
 * onSwipe. Drags shift every child together through offsetChildrenLeftAndRight, which clamps the
 * panels. A finger release (onUp) or a swipe calls snapToChild, which picks a target panel,
 * updates the selection through selectPosition and animates there with SnapRunnable.start. The
 * static BLOCK and PullToRefresh.BLOCK flags suppress touch handling during that animation.
 * onLayout sizes the panels again after a size or setting change, and Close tears everything down.
 */
package ru.belrolia.reader3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import rianvova.A;
import rianvova.PullToRefresh;
import rianvova.PullToRefreshForUpdateAll;
import rianvova.Q;
import rianvova.SettingHelper;
import rianvova.ThreadTransanction;
import rianvova.Vova;

import ru.belrolia.reader.R;
import ru.belrolia.reader3.common.IUIMain;
import ru.belrolia.reader3.common.Loader;
import ru.belrolia.reader3.common.S;
import ru.belrolia.reader3.common.SwipeDetector;
import ru.belrolia.reader3.tagmanager.TagM;

/**
 * The adapter returns the same three view instances and mAdapterIndexOfFirstChild stays 0, so
 * child index and adapter index coincide: 0 main menu, 1 main list, 2 right menu.
 */
public class Ui_Pager extends AdapterView<Adapter> implements IUIMain,
		Vova.IClosable, SettingHelper.IBinder {

	boolean bool_first = true;

	// Адаптер, который поставляет информацию для отображения для каждого
	// дочернего элемента
	private Adapter mAdapter;
	// позиция элемента, который в данный момент является центральным
	int mAdapterIndexOfSelectedChild = 1;

	// адаптер позиции первого ребенка в View
	int mAdapterIndexOfFirstChild = 0;

	/**
	 * Panel width taken from onLayout; it stays null until the first sizing pass, and the snap
	 * code unboxes it.
	 */
	Integer width;
	/**
	 * Starts at -5 together with _width so the first onLayout sees a size change and resets lay.
	 */
	int height = -5;
	int _width = -5;
	/**
	 * Children are created once; later repopulateChildren calls only update the selected index.
	 */
	boolean is_first = true;

	// первая раскладка: задаются начальные позиции mainmenu и правого меню
	boolean first = true;

	// true, если касание началось на EditText в фокусе; сбрасывается на ACTION_UP
	boolean block = false;

	/**
	 * Offset accumulated by doScroll since the last ACTION_DOWN, which resets it.
	 */
	int last_offset = 0;

	/**
	 * Timestamp and distance of the last doScroll calls; onUp uses them to tell a quick flick from
	 * a slow release.
	 */
	long doscroll_last = 0;
	long doscroll_last_last = 0;
	float distance_last = 0;
	float distance_last_last = 0;

	/**
	 * Routes detector gestures to this pager's onGesture.
	 */
	private final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener() {
		@Override
		public boolean onGesture(SwipeDetector.GestureType aType,
				float aDistanceX, float aDistanceY) {
			return Ui_Pager.this.onGesture(aType, aDistanceX, aDistanceY);
		}
	};

	/**
	 * Rect reused by pointToChildIndex so hit tests don't allocate; created lazily.
	 */
	private Rect mChildFrame;

	/**
	 * Fed by both onInterceptTouchEvent and onTouchEvent, so one gesture is tracked across both
	 * paths.
	 */
	protected final SwipeDetector mSwipeDetector = new SwipeDetector(
			mOnSwipeListener);

	// движется видимое дочернее окно. Либо же идет обычный swiping
	private boolean mIsDragging;

	// свайпинг режим начат, но направление движение определяется
	private boolean mIsInGestureDirectionDetect;

	// размер правой менюшки
	Integer right_offset = (int) getResources().getDimension(
			R.dimen.main_marginrightmenu);

	private final SnapRunnable mSnapRunnable = new SnapRunnable();

	/**
	 * Animates all three panels to a target panel and then places them at fixed resting positions.
	 */
	private class SnapRunnable implements Runnable {
		private int mLastX;

		private final Scroller mScroller = new Scroller(getContext(),
				new LinearInterpolator());

		/**
		 * distance is the target child's current left edge, so moving everything left by it brings
		 * that child to x=0. The right menu rests at right_offset instead, so the distance shrinks
		 * by right_offset, with a floor of 0. Example: right_offset 100 and the right menu at 350
		 * gives a move of 250, ending at 100.
		 */
		public void start(int distance, final int index, boolean is_up) {

			// Snapping to the right menu (index 2) only proceeds when IsRight() allows it.
			if (getChildCount() > 1 && (IsRight() || index != 2)) {
				final View v = getChildAt(0);
				final View v2 = getChildAt(1);
				final View v3 = getChildAt(2);

				// Both block flags stay set until onEnd, so touches and pull-to-refresh are
				// ignored mid-animation.
				PullToRefresh.BLOCK = true;
				BLOCK = true;

				// Programmatic snaps take 245 ms; snaps after a finger release (is_up) take 200
				// ms.
				int dur = 250 - 10 + 5;
				if (is_up)
					dur = 200;
				if (index == 2) {
					if (distance < right_offset)
						distance = 0;
					else
						distance -= right_offset;
				}

				// All three views get the same duration and offset so they move in lockstep; only
				// the last carries the end callback, so the reset runs once.
				A.toleft_and_save(v, dur, distance_last, -distance, null);
				A.toleft_and_save(v2, dur, distance_last, -distance, null);
				A.toleft_and_save(v3, dur, distance_last, -distance, new A.IEvent() {

					@Override
					public void onEnd() {
						// Resting lefts, for example with width 1000 and right_offset 100: index 0
						// gives 0, 900, 1900; index 1 gives -900, 0, 1000; index 2 gives -1900,
						// -900, 100.
						int x1, x2, x3;

						if (index == 0) {
							x1 = 0;
							x2 = width - right_offset;
							x3 = width * 2 - right_offset;

							// Reports a screen-open event when the main menu becomes the active
							// panel.
							TagM.EventOpenScreen("/Выбор фида/");
						} else if (index == 1) {
							x1 = -(width - right_offset);
							x2 = 0;
							x3 = width;
						} else {
							x1 = -(width - right_offset) - width;
							x2 = -width + right_offset;
							x3 = right_offset;
						}

						// Animations are cleared before layout so the views end up at the real
						// positions computed above.
						v.clearAnimation();
						v2.clearAnimation();
						v3.clearAnimation();

						v.layout(x1, 0, x1 + getWidth(), getHeight());
						v2.layout(x2, 0, x2 + getWidth(), getHeight());
						// The right menu is laid right_offset narrower than the pager so it fits
						// within the screen.
						v3.layout(x3, 0, x3 + getWidth() - right_offset,
								getHeight());
						PullToRefresh.BLOCK = false;
						BLOCK = false;

					}
				});
			}
		}

		@Override
		public void run() {
			if (getChildCount() == 0) {
				return;
			}

			final Scroller scroller = mScroller;
			boolean more = scroller.computeScrollOffset();
			final int xInScroll = scroller.getCurrX();
			// Moves the children by the Scroller's progress since the previous step, then keeps
			// that position for the next step while scrolling continues.
			final int delta = mLastX - xInScroll;

			offsetChildrenLeftAndRight(delta);
			invalidate();

			if (more) {
				mLastX = xInScroll;
			} else {
				PullToRefresh.BLOCK = false;
			}
		}
	}

	/**
	 * On non-phone devices the right_offset from the dimension resource is replaced by half of
	 * Q.getW().
	 */
	public Ui_Pager(final Context aContext) {
		super(aContext);

		if (!Loader.IsPhone()) {
			right_offset = (int) (Q.getW() / 2.0f);
		}

		LayoutInflater Inflater = (LayoutInflater) aContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v1 = (ViewGroup) Inflater.inflate(R.layout.ui_mainmenu, null);
		v2 = (ViewGroup) Inflater.inflate(R.layout.ui_mainlist, null);
		v3 = new UiRightMenu(aContext);
		;

		// The fixed three-item adapter ignores convertView and returns the prebuilt panels.
		setAdapter(new BaseAdapter() {

			@Override

			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getCount() {
				// размер адаптера
				return 3;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return position == 0 ? v1 : (position == 1 ? v2 : v3);
			}
		});

		// Builds the three children with the main list (index 1) selected; the findViewById
		// lookups below only work once the panels are children of this pager.
		repopulateChildren(mAdapterIndexOfSelectedChild);

		pull = (PullToRefresh) findViewById(R.id.listView_main);

		image_mainback = (ImageView) findViewById(R.id.image_mainback);

		ui_search=(UiSearch) findViewById(R.id.ui_main_search);
	}

	/**
	 * The right menu is available only when Loader has a handshake with a non-null right.
	 */
	public boolean IsRight() {
		return Loader.Self() != null && Loader.Self().GetHandshake() != null
				&& Loader.Self().GetHandshake().GetRight() != null;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean aChanged, int aLeft, int aTop, int aRight,
			int aBottom) {

		super.onLayout(aChanged, aLeft, aTop, aRight, aBottom);
		// A size change forces the one-time sizing block to run again; SettingChange does the same
		// by zeroing lay.
		if (height != aBottom - aTop || _width != aRight - aLeft) {
			height = aBottom - aTop;
			_width = aRight - aLeft;
			lay = 0;
		}

		try {
			if (lay == 0) {

				int w = aRight - aLeft;
				int h = aBottom - aTop;

				// ВАЖНО ! Задаем парам ui_mainlist, чтобы он сжимался
				// при вызове меню
				try {

					// The casts and lookups require those exact layouts; any exception leaves lay
					// at 0, so sizing is retried on the next layout.
					RelativeLayout v2_p = (RelativeLayout) v2;
					RelativeLayout v1_p = (RelativeLayout) v1;

					View v3_p = (View) v3;

					ViewGroup.LayoutParams rl1 = v2_p
							.getLayoutParams();

					// mainmenu, чтобы работала прокрутка
					ViewGroup.LayoutParams rl2 = v1_p
							.getLayoutParams();

					// правое меню
					ViewGroup.LayoutParams rl3 = v3_p
							.getLayoutParams();

					Resources res = getResources();

					findViewById(R.id.listView_main);
					PullToRefreshForUpdateAll mListView2 = (PullToRefreshForUpdateAll) findViewById(R.id.listView_mainmenu);

					// The main list takes the full width; the main menu and the right menu take w
					// - right_offset, for example 900 for w=1000 and right_offset=100.
					rl1.width = w;
					rl2.height = h;
					rl2.width = w - right_offset;
					rl1.height = h;
					width = w;

					rl3.height = h;
					rl3.width = w - right_offset;

					// mainmenu, чтобы работала прокрутка
					RelativeLayout.LayoutParams mListViewRl = new RelativeLayout.LayoutParams(
							mListView2.getLayoutParams());

					// The menu list inside the main menu matches its panel's width and fills the
					// height, minus a genre-bar margin above and below.
					mListViewRl.width = w - right_offset;
					mListViewRl.leftMargin = 0;
					mListViewRl.height = -1;
					mListViewRl.topMargin = (int) res
							.getDimension(R.dimen.main_genreheight);
					mListViewRl.bottomMargin = (int) res
							.getDimension(R.dimen.main_genreheight);

					mListView2.setLayoutParams(mListViewRl);

					v2_p.setLayoutParams(rl1);
					v1_p.setLayoutParams(rl2);
					;
					v3_p.setLayoutParams(rl3);
					ui_bar = (UiBar) findViewById(R.id.ui_bar);
					SetReporter(Loader.IsCurrentReporter());

					// lay blocks further sizing until the next reset; first tells layoutOneChild
					// to place the main menu at its initial hidden position.
					lay++;
					first = true;

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Every pass places all children again, starting from child 0's current left, so drag
		// offsets survive relayouts.
		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			layoutOneChild(index);
		}

	}

	/**
	 * addViewInLayout adds the child without requesting another layout; children without params
	 * get wrap_content.
	 */
	private void createAndAddChild(final int aChieldIndex,
			final int aAdapterIndex, final View aRecycledChield) {
		View child = mAdapter.getView(aAdapterIndex, aRecycledChield, Ui_Pager.this);
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}
		addViewInLayout(child, aChieldIndex, p);

		// Tracks which adapter position sits at child 0.
		if (aChieldIndex == 0 || mAdapterIndexOfFirstChild < 0) {
			mAdapterIndexOfFirstChild = aAdapterIndex;
		}

		layoutOneChild(aChieldIndex);
	}

	private void repopulateChildren(final int aNewSelectedIndex) {
		mAdapterIndexOfSelectedChild = aNewSelectedIndex;
		// мы хотим вставлять следующих 3 элемента
		if (is_first) {
			// создается mainmenu
			// создается ui_mainlist
			// создаются дочерние View, родитель это Ui_Pager
			for (int a = 0; a <= 2; a++) {
				// With mAdapterIndexOfFirstChild at 0, this maps a straight to child index a.
				createAndAddChild(
						(mAdapterIndexOfFirstChild < 0 || a < mAdapterIndexOfFirstChild) ? 0
								: a - mAdapterIndexOfFirstChild, a, null);
			}

			is_first = false;
		}
	}

	public ViewGroup v1;
	public ViewGroup v2;
	public View v3;

	/**
	 * Children are chained off child 0's left: child 1 at left0 + width - right_offset, child 2 at
	 * left0 + 2*width - right_offset. Example: width 1000, right_offset 100, left0 -900 gives 0
	 * and 1000. Child 0 is clamped at -(width - right_offset)*2.
	 */
	private void layoutOneChild(final int aIndex) {

		// aIndex : 0 - mainmenu, 1 - ui_mainlist, 2 - right_menu

		int l;

		if (aIndex == 0) {

			l = getChildAt(0).getLeft();

			// ограничиваем сдвиг mainmenu влево
			if (l < -((getWidth() - right_offset) * 2)) {
				l = -((getWidth() - right_offset) * 2);
			}

		} else if (aIndex == 1) {

			l = getChildAt(0).getLeft() + getWidth() - right_offset;
		} else {

			l = getChildAt(0).getLeft() + getWidth() * 2 - right_offset;
		}

		// При первой раскладке, если выбран ui_mainlist, mainmenu прячется
		// влево на getWidth() - right_offset
		if (aIndex == 0 && first) {
			// On the first layout with the main list selected, the main menu is hidden to its left
			// so only the list shows; clearing first stops this from repeating.
			if (mAdapterIndexOfSelectedChild == 1) {
				l = -getWidth() + right_offset;
			}
			first = false;
		}
		if (aIndex == 2 && first) {
			if (mAdapterIndexOfSelectedChild == 1) {
				l = getWidth();
			}
			first = false;
		}

		View child = getChildAt(aIndex);

		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.FILL_PARENT);
		}
		// Each child is measured against the pager's exact size under its own layout params, but
		// is always laid out at the full pager size.
		final int w = ViewGroup.getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				0, p.width);
		final int h = ViewGroup.getChildMeasureSpec(
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY),
				0, p.height);
		child.measure(w, h);

		final int t = 0;
		child.layout(l, t, l + getWidth(), t + getHeight());

	}

	/**
	 * Hit test in screen coordinates with 20 px of slack on each side. Example: a view at
	 * (100,200) sized 300x50 accepts x 80..420 and y 180..270.
	 */
	private boolean isViewContains(View view, int rx, int ry) {
		int[] l = new int[2];
		view.getLocationOnScreen(l);
		int x = l[0] - 20;
		int y = l[1] - 20;
		int w = view.getWidth() + 40;
		int h = view.getHeight() + 40;

		return rx >= x && rx <= x + w && ry >= y && ry <= y + h;
	}

	/**
	 * Binding lets SettingHelper call SettingChange; the binding is undone in
	 * onDetachedFromWindow.
	 */
	@Override
	protected void onAttachedToWindow() {
		SettingHelper.Bind(this);
		super.onAttachedToWindow();
	}

	// блокируем интерсепты или ивенты для mainlist
	static boolean BLOCK = false;
	/**
	 * Checked with BLOCK to ignore touches; Snap clears it.
	 */
	boolean is_block = false;
	private UiBar ui_bar;

	/**
	 * An ACTION_DOWN inside the focused view, when its class is exactly EditText, latches block.
	 * The whole gesture is then left to the field until ACTION_UP clears the latch and returns
	 * false.
	 */
	boolean isIntercept(MotionEvent aEv) {

		View v = this.findFocus();

		boolean res = block;

		if (v != null && v.getClass() == EditText.class
				&& isViewContains(v, (int) aEv.getRawX(), (int) aEv.getRawY())
				&& aEv.getAction() == MotionEvent.ACTION_DOWN) {

			res = block = true;

		} else if (aEv.getAction() == MotionEvent.ACTION_UP) {

			res = block = false;

		}
		return res;
	}

	/**
	 * Touches above the genre-bar height are never intercepted, so controls there keep their
	 * events.
	 */
	boolean isInZones(MotionEvent e) {

		if (e.getY() < Q.getDim(R.dimen.main_genreheight))
			return false;

		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent aEv) {

		// ACTION_DOWN resets drag state and primes the detector but returns false, so children
		// still get the press. A MOVE the detector claims steals the rest of the gesture into
		// onTouchEvent.
		if (!isIntercept(aEv) && isInZones(aEv) && !is_block && !BLOCK) {

			boolean res = false;

			switch (aEv.getAction()) {
			case MotionEvent.ACTION_DOWN:
				last_offset = 0;
				mIsDragging = false;
				mIsInGestureDirectionDetect = true;
				mSwipeDetector.onTouchEvent(aEv);
				break;
			case MotionEvent.ACTION_MOVE:
				res = mSwipeDetector.onTouchEvent(aEv);
				// Once a swipe is claimed, the list's pull header is repositioned unless a refresh
				// is in progress.
				if (res && !pull.IsUpdating())
					pull.ensureHeaderPosition();
				break;

			}
			return res;

		}

		return false;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent aEv) {
		boolean res = false;
		if (!isIntercept(aEv)) {
			if (!is_block && !BLOCK) {
				res = mSwipeDetector.onTouchEvent(aEv);
				// A release ends direction detection and drag, and onUp decides where to snap.
				if (aEv.getAction() == MotionEvent.ACTION_UP) {
					mIsInGestureDirectionDetect = false;
					mIsDragging = false;
					res = onUp();

				}
			}
		}
		return res;
	}

	/**
	 * Pull-to-refresh is enabled only when the main list is active.
	 */
	private void selectPosition(final int newPosition) {

		if (newPosition == 1) {
			pull.setEnabled(true);
		} else {
			pull.setEnabled(false);
		}

		try {
			// For the search genre, the search field gains focus when the list becomes active,
			// unless keyboard-closing is flagged, and loses it otherwise. Exceptions, such as
			// having no current genre, are ignored.
			if (Vova.GenresData.GetCurrentGenre().GetId().equals("Search")) {
				if (newPosition == 1) {
					if (!UiSearch.IS_CLOSE_KEYBOARD)
						ui_search.Focus();
				} else {
					ui_search.RemoveFocus();
				}
			}
		} catch (Exception ex) {

		}

		repopulateChildren(newPosition);
	}

	/**
	 * Returns the first visible child, in child order, whose hit rect contains the point, or -1 if
	 * none does.
	 */
	private int pointToChildIndex(int aX, int aY) {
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
				if (frame.contains(aX, aY)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * A negative offset probes just past the left edge and a positive one just past the right
	 * edge, at mid height, to find the panel peeking in on that side. Otherwise the panel under
	 * the centre is chosen, and failing that the current one. Example: on the list with the menu
	 * spanning -900..100, x=-1 hits child 0.
	 */
	protected void snapToChild(final int aOffset, boolean is_up) {
		try {
			View activeChild = null;
			int childOffset = -1;

			if (aOffset < 0) {
				childOffset = pointToChildIndex(-1, getHeight() / 2);
			} else if (aOffset > 0) {
				childOffset = pointToChildIndex(getWidth() + 1,
						getHeight() / 2);
			}

			if (childOffset >= 0) {
				activeChild = getChildAt(childOffset);
			} else {
				childOffset = pointToChildIndex(getWidth() / 2, getHeight() / 2);

				if (childOffset == -1) {
					childOffset = selectedIndex();
					activeChild = getChildAt(childOffset);
				} else {
					activeChild = getChildAt(childOffset);
				}
			}

			// переход между крайними экранами: сразу возвращаемся на ui_mainlist
			if (selectedIndex() == 2 && childOffset == 0) {
				// Going straight from the right menu to the main menu is replaced by an instant,
				// unanimated return to the main list, at the same positions as SnapRunnable's
				// index 1.
				childOffset = 1;

				selectPosition(adapterIndex(childOffset));

				int x1, x2, x3;

				x1 = -(width - right_offset);
				x2 = 0;
				x3 = width;

				v1.clearAnimation();
				v2.clearAnimation();
				v3.clearAnimation();

				v1.layout(x1, 0, x1 + getWidth(), getHeight());
				v2.layout(x2, 0, x2 + getWidth(), getHeight());

				v3.layout(x3, 0, x3 + getWidth() - right_offset, getHeight());
			} else if (selectedIndex() == 0 && childOffset == 2) {
				// The mirror case: main menu to right menu also lands instantly on the main list.
				childOffset = 1;

				selectPosition(adapterIndex(childOffset));
				int x1, x2, x3;

				x1 = -(width - right_offset);
				x2 = 0;
				x3 = width;

				v1.clearAnimation();
				v2.clearAnimation();
				v3.clearAnimation();

				v1.layout(x1, 0, x1 + getWidth(), getHeight());
				v2.layout(x2, 0, x2 + getWidth(), getHeight());
				v3.layout(x3, 0, x3 + getWidth() - right_offset, getHeight());
			} else if (childOffset != 2 || IsRight()) {
				// Animated snap; the target's current left becomes the travel distance.
				selectPosition(adapterIndex(childOffset));
				mSnapRunnable.start(activeChild.getLeft(), childOffset, is_up);
			} else {
				// No move runs, so the drag's pull-to-refresh block is released here.
				PullToRefresh.BLOCK = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only swipes seen before a horizontal drag began snap here; a dragged gesture snaps in onUp.
	 */
	protected boolean onSwipe(final int aOffset) {
		if (!mIsDragging) {
			ThreadTransanction.BAssert.log("onSwipe");
			snapToChild(aOffset, false);
			return true;
		}
		return false;
	}

	/**
	 * The direction is decided once per gesture, on the first move: horizontal only if |dx| >
	 * 2|dy|. Example: dx 30, dy 10 drags; dx 30, dy 20 does not, and later moves are ignored until
	 * direction detection restarts.
	 */
	protected boolean onScroll(final float aDistanceX, final float aDistanceY) {
		if (mIsInGestureDirectionDetect) {
			mIsDragging = Math.abs(aDistanceX) > Math.abs(aDistanceY) * 2.0F;
			mIsInGestureDirectionDetect = false;
		}

		return mIsDragging ? doScroll(aDistanceX) : false;
	}

	/**
	 * Always claims the event; exceptions are swallowed.
	 */
	protected boolean doScroll(final float aDistance) {
		try {
			doscroll_last_last = doscroll_last;
			doscroll_last = System.currentTimeMillis();
			distance_last_last = distance_last;
			distance_last = aDistance;

			// Keeps ancestors from taking the gesture once a horizontal drag is under way.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Nothing moves when the first panel is selected with its left above 0, or the last
			// panel with its left below 0.
			final boolean leftBorder = ((mAdapterIndexOfSelectedChild == 0) && (getChildAt(
					selectedIndex()).getLeft() > 0));
			final boolean rightBorder = ((mAdapterIndexOfSelectedChild == (mAdapter
					.getCount() - 1)) && (getChildAt(selectedIndex()).getLeft() < 0));
			final boolean leftEdge = (leftBorder || rightBorder);

			// The distance is negated and rounded, for example 12.6 gives -13.
			int off = -Math.round(leftEdge ? 0.0F : aDistance);

			last_offset += off;
			if (!leftEdge) {
				offsetChildrenLeftAndRight(off);
			}

			invalidate();
		} catch (Exception ex) {

		}
		return true;
	}

	protected boolean onGesture(final SwipeDetector.GestureType aType,
			final float aDistanceX, final float aDistanceY) {
		boolean res = false;
		try {

			// SWIPE_LEFT goes one panel forward, SWIPE_RIGHT one back. A tap clicks the selected
			// panel. A second pointer restarts direction detection. Any exception returns false.
			switch (aType) {
			case SWIPE_LEFT:
				res = onSwipe(1);
				break;
			case SWIPE_RIGHT:
				res = onSwipe(-1);
				break;
			case SINGLETAP:
				View child = getChildAt(selectedIndex());
				performItemClick(child, mAdapterIndexOfSelectedChild,
						child.getId());
				res = true;
				break;
			case MOVE:
				res = onScroll(aDistanceX, aDistanceY);
				break;
			case POINTER_DOWN:
				mIsInGestureDirectionDetect = true;
				res = true;
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				res = false;
			} catch (Exception ex2) {

			}
		}
		return res;
	}

	/**
	 * Shifts every child, then applies corrections in order. The main menu's left stays at or
	 * below 0. On the list without IsRight(), the list is pinned at 0 both ways, so a drag there
	 * moves nothing. On the right menu the list stays at or left of 0, and on the main menu at or
	 * right of 0. The right menu's left stays at or above right_offset. Each correction moves all
	 * children, keeping their spacing.
	 */
	private void offsetChildrenLeftAndRight(final int aOffset) {

		// Raised during any shift; cleared when a snap ends, or in snapToChild when no snap
		// animation starts.
		PullToRefresh.BLOCK = true;

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			child.offsetLeftAndRight(aOffset);
		}

		// mainmenu не должно уезжать вправо от 0
		if (getChildAt(0).getLeft() > 0) {
			int r = getChildAt(0).getLeft();
			childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				child.offsetLeftAndRight(-r);
			}
		}

		// без прав правое меню недоступно: ui_mainlist остается на месте
		if (selectedIndex() == 1 && !IsRight()) {

			int r = getChildAt(1).getLeft();
			childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				child.offsetLeftAndRight(-r);
			}
		}

		if (selectedIndex() == 2 && getChildAt(1).getLeft() > 0) {
			int r = getChildAt(1).getLeft();
			childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				child.offsetLeftAndRight(-r);
			}
		}

		if (selectedIndex() == 0 && getChildAt(1).getLeft() < 0) {
			int r = getChildAt(1).getLeft();
			childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				child.offsetLeftAndRight(-r);
			}
		}

		if (getChildAt(2).getLeft() < right_offset) {
			// Example: with right_offset 100 and the right menu at 60, r is -40 and everything
			// shifts 40 right.
			int r = -(right_offset - getChildAt(2).getLeft());
			childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				child.offsetLeftAndRight(-r);
			}
		}

	}

	/**
	 * With extent 1, offset equal to the selected index and range equal to the panel count, scroll
	 * indicators move in whole-panel steps.
	 */
	@Override
	protected int computeHorizontalScrollExtent() {
		return 1;
	}

	// Return the current offset through the adapter range, as a value in the
	// range [0..(range-1)].
	@Override
	protected int computeHorizontalScrollOffset() {
		return mAdapterIndexOfSelectedChild;
	}

	// Return the total number of items in the adapter.
	@Override
	protected int computeHorizontalScrollRange() {
		return mAdapter.getCount();
	}

	// запуск процедуры swipе-анимации
	@Override
	public void Snap() {

		// From the main menu, moves forward to the list; from any other panel, moves back one.
		is_block = false;

		if (selectedIndex() == 0) {
			selectNext();
		} else {
			selectPrev();
		}

	}

	/**
	 * Selection changes only through snapping, so this does nothing.
	 */
	@Override
	public void setSelection(int position) {
	}

	@Override
	public void selectNext() {
		// Guards the upper bound of the three-panel range; selectPrev guards the lower one.
		if (mAdapterIndexOfSelectedChild < (mAdapter.getCount() - 1)) {
			snapToChild(1, false);
		}
	}

	public boolean selectPrev() {
		if (mAdapterIndexOfSelectedChild > 0) {
			snapToChild(-1, false);
			return true;
		}
		return false;
	}

	private boolean isInSnap() {
		return !mSnapRunnable.mScroller.isFinished();
	}

	/**
	 * A release within 200 ms of the last drag step counts as a flick. The sum of the last two
	 * distances decides the direction: below -15 goes back, above 15 forward, otherwise snap in
	 * place. Example: 10 + 8 = 18 goes forward. The distances are then cleared so a later tap
	 * can't reuse them.
	 */
	protected boolean onUp() {
		if (System.currentTimeMillis() - doscroll_last < 200) {

			float i = distance_last_last + distance_last;
			if (i < -15) {
				snapToChild(-1, true);
			} else if (i > 15) {
				snapToChild(1, true);
			} else {
				snapToChild(0, true);
			}
		} else
			snapToChild(0, true);

		distance_last_last = 0;
		distance_last = 0;
		return true;
	}

	@Override
	public View getSelectedView() {
		return getChildAt(selectedIndex());
	}

	/**
	 * Adapter-to-child mapping; identical here since the first child is adapter position 0.
	 */
	public int selectedIndex() {
		return childIndex(mAdapterIndexOfSelectedChild);
	}

	private int childIndex(final int aAdapterIndex) {
		return aAdapterIndex - mAdapterIndexOfFirstChild;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	private int adapterIndex(final int aChieldIndex) {
		return mAdapterIndexOfFirstChild + aChieldIndex;
	}

	@Override
	public void setAdapter(final Adapter aAdapter) {
		mAdapter = aAdapter;
	}

	int lay = 0;
	PullToRefresh pull;
	private ImageView image_mainback;
	UiSearch ui_search;

	@Override
	public boolean IsMenuView() {
		return selectedIndex() == 0;
	}

	/**
	 * Detaches and empties every child, closes the bar and drops the references. Since most
	 * methods use these fields, the pager must not be laid out or touched afterwards.
	 */
	@Override
	public void Close() {

		setAdapter(null);

		while (getChildCount() > 0) {
			View v = getChildAt(0);
			detachViewFromParent(0);
			removeViewInLayout(v);
			try {
				((ViewGroup) v).removeAllViews();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		Vova.Close(ui_bar);

		try {
			v1.removeAllViews();

			v2.removeAllViews();

			v1 = null;
			v2 = null;
			pull = null;
			image_mainback = null;
			mAdapter = null;
			mChildFrame = null;
			ui_bar = null;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void SetReporter(boolean rep) {
	}

	@Override
	public void SettingChange() {
		// Zeroing lay makes the next onLayout size the panels again.
		bool_first = true;
		lay = 0;
	}

	@Override
	protected void onDetachedFromWindow() {
		SettingHelper.Unbind(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void selectBack() {
		selectPrev();
	}

	@Override
	public void Refresh() {
		// ui_bar is set only by the first successful sizing pass, so it may still be null here.
		if (ui_bar != null)
			ui_bar.Refresh();
	}

	@Override
	public void handle(Integer event, Object param) {
		// Only the main-pages back request is handled, by moving one panel back.
		if (S.REQUEST_MAINPAGES_BACK == event) {
			selectPrev();
		}
	}

	@Override
	public Integer getSelectedPage() {
		// Reports the child index, which equals the panel's adapter position.
		return selectedIndex();
	}
}
