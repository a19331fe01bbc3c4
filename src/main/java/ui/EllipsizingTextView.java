package ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that can lay a text out at a width to measure it (the caller ellipsizes with it). */
public class EllipsizingTextView extends TextView {
	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Layout createWorkingLayout(CharSequence aText, int aWidth) {
		return new StaticLayout(aText, getPaint(), Math.max(aWidth, 0), Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
	}
}
