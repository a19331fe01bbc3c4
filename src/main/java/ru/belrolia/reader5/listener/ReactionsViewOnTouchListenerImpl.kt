/*
 * Drives a row of reaction bubbles from touches on one ReactionView. A press expands the touched
 * bubble and raises its caption. Moves and cancels expand the bubble under the finger and collapse
 * the rest. Lifting the finger clicks that bubble and collapses it. The ReactionsView and caption
 * listener come in through setters, and the ReactionsView must be set before a move, up or cancel
 * arrives, because reactBubbles dereferences it with !!.
 */
package ru.belrolia.reader5.listener

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import ru.belrolia.reader4.ui.view.ReactionView
import ru.belrolia.reader4.ui.view.ReactionsView
import ru.belrolia.reader5.interfaces.ICaptionChangedListener
import ru.belrolia.reader5.util.RectExtentionKt

class ReactionsViewOnTouchListenerImpl : View.OnTouchListener {

    private var reactionsView: ReactionsView? = null
    private var captionChangedListener: ICaptionChangedListener? = null
    /**
     * A value of 0 means unknown. The first event fills it from the touched view's tag, and this
     * class never sets it back to 0.
     */
    var currentReactionType: Int = 0
    var isBubbleStarted = false

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        var ret = true
        if (event != null) {
            if (currentReactionType == 0) {
                currentReactionType = detectReactionType(view as ReactionView)
            }
            val x = event.rawX
            val rect = Rect()
            view?.getGlobalVisibleRect(rect)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Expansion on press happens only while isBubbleStarted is false; this class
                    // sets the flag but never clears it.
                    if (!isBubbleStarted) {
                        view?.let {
                            (it as ReactionView).expand(true)
                        }
                        captionChangedListener?.onCaptionUp(currentReactionType, RectExtentionKt.getMiddleX(rect), false)

                        isBubbleStarted = true
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    reactBubbles(view as ReactionView, x, false)
                }
                MotionEvent.ACTION_UP -> {
                    reactBubbles(view as ReactionView, x, true)
                    // The UP is reported as not consumed; every other event, and a null event,
                    // returns true.
                    ret = false
                }
                MotionEvent.ACTION_CANCEL -> {
                    reactBubbles(view as ReactionView, x, false)
                }
            }
        }

        return ret
    }

    fun reactBubbles(v: ReactionView, rawX: Float, isUp: Boolean) {
        val rect = Rect()
        v.getGlobalVisibleRect(rect)
        val width: Int = v.width
        val tag: Int = v.tag as Int
        // Derives the row's left edge, assuming equal-width bubbles placed in tag order. For
        // example, rect.left 400, width 100 and tag 2 give 198; rawX 350 then misses bubble 0 at
        // 198..298 and matches bubble 1 at 298..398.
        val left = rect.left - tag * width - 2
        var numberOfBubble = -1
        for (i in 0 until ReactionsView.REACTION_COUNT) {
            // Neighboring ranges share their edge points, and break keeps the first match. If rawX
            // is outside all of them, numberOfBubble stays -1 and every bubble collapses.
            if ((rawX.toInt() >= left + width * i) && (rawX.toInt() <= (left + (width * i)) + width)) {
                numberOfBubble = i
                break
            }
        }
        for (i in 0 until ReactionsView.REACTION_COUNT) {
            val curr = reactionsView!!.reactionsView[i]!!
            val ordinal = detectReactionType(curr)
            if (numberOfBubble == i) {
                if (isUp) {
                    curr.performClick()
                    captionChangedListener?.onCaptionDown(ordinal, true)
                    curr.collapse()
                } else {
                    val rect = Rect()
                    curr.getGlobalVisibleRect(rect)

                    captionChangedListener?.onCaptionUp(ordinal, RectExtentionKt.getMiddleX(rect), false)
                    curr.expand(true)
                }
            } else {
                captionChangedListener?.onCaptionDown(ordinal, false)
                curr.collapse()
            }
        }
    }

    fun downAllBubbles() {
        for (i in 0 until ReactionsView.REACTION_COUNT) {
            val curr = reactionsView!!.reactionsView[i]!!
            val ordinal = detectReactionType(curr)
            captionChangedListener?.onCaptionDown(ordinal, false)
            curr.collapse()
        }

    }

    fun detectReactionType(rv: ReactionView): Int {
        // Maps the tag to a reaction code; an unknown tag gets the same code as INDEX_LIKE.
        return when (rv.tag) {
            ReactionsView.INDEX_LIKE -> 5
            ReactionsView.INDEX_LAUGH -> 10
            ReactionsView.INDEX_WOW -> 20
            ReactionsView.INDEX_SAD -> 30
            ReactionsView.INDEX_ANGRY -> 40
            ReactionsView.INDEX_DISLIKE -> 50
            else -> 5
        }
    }

    fun setReactionsView(rView: ReactionsView) {
        reactionsView = rView
    }

    fun setOnCaptionChangedListener(captionChangedListener: ICaptionChangedListener?) {
        this.captionChangedListener = captionChangedListener
    }

    companion object {
        const val LOG_TAG = "ReactionsViewOnTouchListenerImpl"
    }
}
