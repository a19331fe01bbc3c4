/*
 * Converts pixel geometry to density-independent units by dividing by the display density and
 * rounding. The screen-size methods read the current display metrics, and getViewPositionDip
 * combines a view's on-screen location with its laid-out size.
 */
package ru.prinotix.ads.mraid;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Screen and view geometry in dp, as MRAID reports it to the ad.
 */
public class WindowUtils {

	/**
	 * A view's place on the screen in dp. Its text is the script object MRAID's position setters take.
	 */
	public static class ViewPosition {
		public final int x;
		public final int y;
		public final int width;
		public final int height;

		public ViewPosition(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public String toString() {
			return "{x:" + x + ",y:" + y + ",width:" + width + ",height:" + height + "}";
		}
	}

	private static int pxToDip(Context context, int px) {
		// 1080 px at density 3.0 gives 360 dp; 101 px at 2.0 gives 50.5, which rounds to 51.
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	public static int getScreenWidthDip(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return pxToDip(context, metrics.widthPixels);
	}

	public static int getScreenHeightDip(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return pxToDip(context, metrics.heightPixels);
	}

	public static int getStatusBarHeightPx(Context context) {
		// Looks up the platform's status bar dimen by name and gives 0 when no such resource
		// exists; unlike the other methods it stays in px.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
	}

	public static ViewPosition getViewPositionDip(Context context, View view) {
		int[] location = new int[2];
		// Location on screen includes any status bar offset, and a view not yet laid out reports
		// width and height 0.
		view.getLocationOnScreen(location);
		return new ViewPosition(pxToDip(context, location[0]), pxToDip(context, location[1]),
				pxToDip(context, view.getWidth()), pxToDip(context, view.getHeight()));
	}
}
