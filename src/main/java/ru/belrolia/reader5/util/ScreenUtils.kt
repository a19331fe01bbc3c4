/*
 * Reads screen size and pixel density to convert between pixels and dp, and shows or hides the
 * soft keyboard for a given view.
 */
package ru.belrolia.reader5.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import ru.belrolia.reader4.ReaderApp

object ScreenUtils {
	/**
	 * This and scrHPx read the application's resources, not those of a particular activity.
	 */
	fun scrWPx() : Int {
		return ReaderApp.getInstance().resources.displayMetrics.widthPixels
	}

	fun scrHPx() : Int {
		return ReaderApp.getInstance().resources.displayMetrics.heightPixels
	}

	fun scrW(context: Context) : Int {
		val displayMetrics = context.resources.displayMetrics
		// The result is truncated to an integer dp width. For example, 1080 px at density 2.625
		// gives 411.43, returned as 411.
		val dpWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
		return dpWidth
	}

	fun pxFromDp(context: Context, dp: Float): Float {
		return dp * context.resources.displayMetrics.density
	}

	fun dpFromPx(context: Context, px: Float): Float {
		return px / context.resources.displayMetrics.density
	}

	fun hideKeyboard(view: View) {
		try {
			val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			// Any failure is only printed, so callers never see an exception from hiding the
			// keyboard.
			imm.hideSoftInputFromWindow(view.windowToken, 0)
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	fun showKeyboard(view: View) {
		// The keyboard is requested only if the view actually takes focus; otherwise the call does
		// nothing.
		val isFocusSet = view.requestFocus()
		if (isFocusSet) {
			val imeManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imeManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
		}
	}
}
