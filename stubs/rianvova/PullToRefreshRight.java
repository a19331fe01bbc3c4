/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the pull-to-refresh list of
 * the right-hand feed panel.
 */
package rianvova;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshRight extends PullToRefresh {
	public PullToRefreshRight(Context context) {
		super(context);
	}

	public PullToRefreshRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
