/*
 * Stand-in for the missing rianvova framework (reader3 is built on it): quick access to the app's
 * resources and screen measures.
 */
package rianvova;

import android.util.DisplayMetrics;

public class Q {
	public static String getStr(int aId) {
		return ReaderApplication.Self().getString(aId);
	}

	public static int getColor(int aId) {
		return ReaderApplication.Self().getResources().getColor(aId);
	}

	public static float getDim(int aId) {
		return ReaderApplication.Self().getResources().getDimension(aId);
	}

	static DisplayMetrics Metrics() {
		return ReaderApplication.Self().getResources().getDisplayMetrics();
	}

	public static float getDensity() {
		return Metrics().density;
	}

	/** The screen's scale against a 320dp-wide screen. */
	public static float getScale() {
		return Math.min(Metrics().widthPixels, Metrics().heightPixels) / (320f * Metrics().density);
	}

	/** aDp in pixels. */
	public static float getRealSize(float aDp) {
		return aDp * Metrics().density;
	}

	public static int getW() {
		return Metrics().widthPixels;
	}

	public static int getH() {
		return Metrics().heightPixels;
	}
}
