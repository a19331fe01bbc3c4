/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): the pull-to-refresh list of
 * the section menu, whose pull refreshes every section.
 */
package rianvova;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshForUpdateAll extends PullToRefresh {
	public PullToRefreshForUpdateAll(Context context) {
		super(context);
	}

	public PullToRefreshForUpdateAll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
