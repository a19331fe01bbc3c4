/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): system UI calls of newer
 * API levels.
 */
package rianvova;

import android.view.View;
import android.widget.MediaController;

public class API8 {
	public interface IMediaControllerGetter {
		MediaController Get();
	}

	public static void setHideNav(View aView) {
		aView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	public static void setLowProfile(View aView, boolean aLow) {
		aView.setSystemUiVisibility(aLow ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
	}

	public static void setOverScrollNever(View aView) {
		aView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	/** When the navigation shows again, the media controller shows too. */
	public static void setShowNavHandler(View aView, final IMediaControllerGetter aGetter) {
		aView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && aGetter.Get() != null)
					aGetter.Get().show();
			}
		});
	}
}
