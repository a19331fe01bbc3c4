/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): a list with pull to
 * refresh. A header row shows while refreshing; pulling the list down from its top calls the
 * refresh listener; reaching the end loads the genre's next page.
 */
package rianvova;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefresh extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** While set (a page is being dragged), no list takes the pull gesture. */
	public static boolean BLOCK = false;

	final ListView list;
	final TextView header;
	BaseAdapter adapter;
	AbstractGenre genre;
	OnRefreshListener refreshListener;
	Runnable addListener;
	boolean updatable = true;
	boolean updating;
	float downY = -1;

	public PullToRefresh(Context context) {
		this(context, null);
	}

	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("\u21bb");
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list = new ListView(context);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total && genre != null && adapter == genre.cashe_adapter)
					genre.LoadMore(new Runnable() {
						@Override
						public void run() {
							if (addListener != null)
								addListener.run();
						}
					});
			}
		});
	}

	public ListView getListView() {
		return list;
	}

	/** Shows aAdapter's rows; aGenre (may be null) pages when the end is reached and makes the list updatable as it is. */
	public void setAdapter(BaseAdapter aAdapter, AbstractGenre aGenre) {
		adapter = aAdapter;
		genre = aGenre;
		if (aGenre != null)
			updatable = aGenre.IsUpdatable();
		list.setAdapter(aAdapter);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setOnRefreshListener(OnRefreshListener aListener) {
		refreshListener = aListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener aListener) {
		list.setOnItemClickListener(aListener);
	}

	void SetAddListener(Runnable aListener) {
		addListener = aListener;
	}

	public void setEmptyView(View aView) {
		list.setEmptyView(aView);
	}

	public void setUpdatable(boolean aUpdatable) {
		updatable = aUpdatable;
	}

	public boolean IsUpdating() {
		return updating;
	}

	/** Shows the refreshing header. */
	public void setRefreshed() {
		updating = true;
		header.setVisibility(VISIBLE);
	}

	/** Hides the header (the refresh ended). */
	void Done() {
		updating = false;
		header.setVisibility(GONE);
	}

	public void ensureHeaderPosition() {
		header.setVisibility(updating ? VISIBLE : GONE);
	}

	/** Repaints the rows (after a style change). */
	public void Refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (BLOCK || !updatable || !isEnabled() || refreshListener == null || updating)
			return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		else if (ev.getAction() == MotionEvent.ACTION_MOVE && downY >= 0 && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density
				&& (list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= 0)) {
			downY = -1;
			setRefreshed();
			refreshListener.onRefresh();
			return true;
		}
		return false;
	}
}
