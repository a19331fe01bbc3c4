/*
 * Draws a decorative image that slides its content downward as the view scrolls up past the area
 * under the status bar and action bar. Once attached, it registers itself as a draw listener, and
 * on every frame it compares its own on-screen top with that fixed baseline. The vertical distance
 * scrolled past the baseline becomes top padding, capped at the view's own height. The height used
 * for that scale comes from the last layout pass, so padding follows layout.
 */
package ru.belrolia.radioSp21.views.decoration

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import com.UpdateTracker

class TopTriangleDecor : AppCompatImageView, ViewTreeObserver.OnDrawListener {
    var topBg: View? = null
    var parentView: RelativeLayout? = null

    private var initialScreenTop = Int.MIN_VALUE
    private var lastScreenTop = 0
    private var screenTop = 0
    private var layoutHeight = 0
    private var statusBarOffset = 0
    private val logTag = "TopTriangleDecor"

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    fun init(context: Context) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent must be a RelativeLayout, or this cast throws while attaching.
        parentView = getParent() as RelativeLayout
        // The combined bar heights act as the baseline screen position where no padding is
        // applied.
        statusBarOffset = UpdateTracker.getStatusBarHeight(context) + UpdateTracker.getActionBarHeight(context)
        viewTreeObserver.addOnDrawListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnDrawListener(this)
    }

    /**
     * Runs every frame but only recomputes padding when the view's screen top has moved since the
     * last pass.
     */
    override fun onDraw() {
        val currentScreenTop = getScreenTop(this)
        if (initialScreenTop == Int.MIN_VALUE) {
            initialScreenTop = statusBarOffset
        }
        if (lastScreenTop != currentScreenTop) {
            lastScreenTop = currentScreenTop
            if (initialScreenTop != Int.MIN_VALUE) {
                // Example: baseline 200, current top 150, height 100 gives 50/100 = 0.5, so
                // padding is 50; a top of 50 gives 1.5, clamped to 1, so padding is 100; a top
                // below the baseline gives a negative value, clamped to 0.
                var diff = (initialScreenTop - currentScreenTop).toFloat()
                diff /= layoutHeight.toFloat()
                var relative = diff
                if (relative < 0) relative = 0f
                if (relative > 1) relative = 1f
                val padding = (relative * layoutHeight).toInt()
                setPadding(0, padding, 0, 0)
                // The position is stored again after padding so that the next frame compares
                // against the settled value.
                lastScreenTop = getScreenTop(this)
            }
        }
    }

    protected override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        screenTop = getScreenTop(this)
        // Stored height is the scale for the padding ratio in onDraw.
        layoutHeight = bottom - top
    }

    private fun getScreenTop(v: View): Int {
        val loc = IntArray(2)
        v.getLocationOnScreen(loc)
        return loc[1]
    }
}
