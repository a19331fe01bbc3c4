package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The ad banner place of the list and article screens. A plain stand-in for the ad service: it
 * shows no ad and takes no room.
 */
public class UiBanner extends FrameLayout {
	public UiBanner(Context context) {
		super(context);
	}

	public UiBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Asks for an ad again; the stand-in has none. */
	public void Refresh() {
		setVisibility(GONE);
	}
}
