/*
 * Reorders rows by position only. A long press records the row's position and dims its view. The
 * next up or cancel then restores every row and, on an up over another row, calls the DropListener
 * with both positions, which must move the data itself.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/** A list whose rows can be reordered: a long press picks a row up, lifting the finger over another row drops it there. */
public class DraggableListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	DropListener dropListener;
	int dragged = INVALID_POSITION;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener the long press is not consumed and no drag starts; setNoDrag
				// turns dragging off this way.
				if (dropListener == null)
					return false;
				dragged = position;
				view.setAlpha(0.5f);
				return true;
			}
		});
	}

	public void setDropListener(DropListener aListener) {
		dropListener = aListener;
	}

	public void setNoDrag() {
		dropListener = null;
	}

	/** Redraws the rows (after a style change). */
	public void Refresh() {
		if (getAdapter() instanceof BaseAdapter)
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragged != INVALID_POSITION && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = dragged;
			dragged = INVALID_POSITION;
			// Every visible row is reset, because only the dragged row's position is kept, not its
			// view.
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).setAlpha(1);
			// A cancel, or a lift outside any row or over the same row, ends the drag without a
			// drop.
			if (ev.getAction() == MotionEvent.ACTION_UP && to != INVALID_POSITION && to != from && dropListener != null)
				dropListener.drop(from, to);
			// The event is consumed, so the list does not also handle the lift.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
