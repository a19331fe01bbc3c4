/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): view animations.
 */
package rianvova;

import android.view.View;

public class A {
	public interface IEvent {
		void onEnd();
	}

	public static void fadein(View aView, int aDuration) {
		aView.setAlpha(0);
		aView.setVisibility(View.VISIBLE);
		aView.animate().alpha(1).setDuration(aDuration).start();
	}

	public static void fadeout(final View aView, int aDuration) {
		aView.animate().alpha(0).setDuration(aDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				aView.setVisibility(View.INVISIBLE);
				aView.setAlpha(1);
			}
		}).start();
	}

	/** Slides aView aWidth to the left (or back), leaving it visible or not at the end. */
	public static void to_left_and_vis(final View aView, int aDuration, float aWidth, final boolean aVisible, final IEvent aEnd) {
		aView.setVisibility(View.VISIBLE);
		aView.setTranslationX(aVisible ? aWidth : 0);
		aView.animate().translationX(aVisible ? 0 : aWidth).setDuration(aDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				aView.setVisibility(aVisible ? View.VISIBLE : View.INVISIBLE);
				if (aEnd != null)
					aEnd.onEnd();
			}
		}).start();
	}

	/** Slides aView by aDelta from where it was dragged to (aFrom); aEnd lays it out for good. */
	public static void toleft_and_save(final View aView, int aDuration, float aFrom, float aDelta, final IEvent aEnd) {
		aView.animate().translationXBy(aDelta).setDuration(aDuration).withEndAction(new Runnable() {
			@Override
			public void run() {
				aView.setTranslationX(0);
				if (aEnd != null)
					aEnd.onEnd();
			}
		}).start();
	}
}
