/*
 * Measures and places its children in rows with the same wrapping rule. A child starts a new row
 * when it is not first in its row and its right edge would pass the content width. Each child is
 * followed by its horizontal spacing. Each row is as tall as its tallest child plus that child's
 * vertical spacing, and gone children take no space.
 */
package ru.belrolia.reader3.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out in rows, left to right, wrapping at its width; each child's spacing is in its LayoutParams. */
public class FlowLayout extends ViewGroup {
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public final int horizontal_spacing;
		public final int vertical_spacing;

		public LayoutParams(int aHorizontalSpacing, int aVerticalSpacing) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			horizontal_spacing = aHorizontalSpacing;
			vertical_spacing = aVerticalSpacing;
		}
	}

	public FlowLayout(Context context) {
		super(context);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Children must carry FlowLayout.LayoutParams, since onMeasure and onLayout cast to it.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(1, 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an unspecified width nothing wraps, and all children stay in one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, line = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE)
				continue;
			c.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			// With width 100 and children 40 wide with spacing 10, x goes 0, 50, 100, and the
			// third child's 100 + 40 passes 100, so it opens a row. The test leaves out the new
			// child's spacing. Because x > 0 is required, a child wider than the row takes a row
			// of its own rather than leaving an empty one.
			if (bounded && x > 0 && x + c.getMeasuredWidth() > width) {
				x = 0;
				y += line;
				line = 0;
			}
			x += c.getMeasuredWidth() + lp.horizontal_spacing;
			// widest and line include the trailing spacing, so the measured size keeps one spacing
			// after the widest row and below the last row.
			widest = Math.max(widest, x);
			line = Math.max(line, c.getMeasuredHeight() + lp.vertical_spacing);
		}
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + line + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, line = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			if (x > 0 && x + c.getMeasuredWidth() > width) {
				x = 0;
				y += line;
				line = 0;
			}
			c.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + c.getMeasuredWidth(), getPaddingTop() + y + c.getMeasuredHeight());
			x += c.getMeasuredWidth() + lp.horizontal_spacing;
			line = Math.max(line, c.getMeasuredHeight() + lp.vertical_spacing);
		}
	}
}
