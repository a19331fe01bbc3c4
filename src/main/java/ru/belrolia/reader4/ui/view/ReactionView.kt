/*
 * A single reaction slot that inflates its own layout and shows one ReactionUnit as an icon, a
 * count and a themed background. It can also grow or shrink the icon with a short resize
 * animation. The constructors run init before anything else, so the child views exist when bind is
 * called, and bind can be repeated on the same view. expand and collapse flip bubbledUp, so a
 * second call in the same direction does nothing.
 */
package ru.belrolia.reader4.ui.view

import androidx.core.content.ContextCompat
import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.DisplayUtils
import com.ResizeAnimation
import com.countAsString
import com.imageRes
import com.setDrawableBackground
import ru.belrolia.reader.R
import ru.belrolia.reader4.ReaderApp
import ru.belrolia.reader4.data.reaction.ReactionUnit

class ReactionView : RelativeLayout {
    private lateinit var numberReaction: TextView
    private lateinit var imageIcon: AppCompatImageView
    private lateinit var imageBg: View
    var bubbledUp = false

    companion object {
        /**
         * Loaded once per process; each bind takes a new drawable from their shared constant state
         * instead of loading drawables.
         */
        private val backgroundWhiteTheme = ContextCompat.getDrawable(ReaderApp.getInstance(), R.drawable.reaction_bg_image_w_theme)
        private val backgroundBlackTheme = ContextCompat.getDrawable(ReaderApp.getInstance(), R.drawable.reaction_bg_image_b_theme)
    }

    /**
     * The literals are Longs because 0xFFFFFFFF is above Int.MAX_VALUE. toInt() at the call site
     * narrows them to the signed ARGB Int that setTextColor takes.
     */
    private val colorActive = 0xFFFFFFFF
    private val colorInactive = 0xFF7F7F7F
    private val colorSecondary = 0xFF888888

    /**
     * The default 5 is the like code in ReactionsView's mapping, and each bind overwrites it with
     * the bound unit's type.
     */
    var reactionType = 5

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    fun init(context: Context) {
        this.gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.reaction_view, this, true)
        numberReaction = findViewById(R.id.reaction_number)
        imageIcon = findViewById(R.id.reaction_image)
        imageBg = findViewById(R.id.reaction_background)
    }

    /**
     * Theme 0 picks the white-theme background and any other value picks the black one.
     * newDrawable gives this view its own instance, so state changes on one slot's background
     * don't reach other slots built from the same constant state. If there is no constant state,
     * the shared drawable is used.
     */
    fun bind(reactionUnit: ReactionUnit, theme: Int) {
        imageIcon.setImageResource(reactionUnit.imageRes())
        numberReaction.text = reactionUnit.countAsString()
        if (theme == 0) {
            imageBg.background = backgroundWhiteTheme?.constantState?.newDrawable() ?: backgroundWhiteTheme
        } else {
            imageBg.background = backgroundBlackTheme?.constantState?.newDrawable() ?: backgroundBlackTheme
        }
        // This runs after the background is assigned, so it acts on the drawable just set.
        reactionUnit.setDrawableBackground(imageBg)

        reactionType = reactionUnit.type
        if (reactionUnit.isOn()) {
            numberReaction.setTextColor(colorActive.toInt())
        } else {
            numberReaction.setTextColor(colorInactive.toInt())
        }
    }

    fun expand(vibration: Boolean) {
        if (bubbledUp) {
            return
        }
        bubbledUp = true
        if (vibration) {
            vibrate()
        }

        // The icon grows to 1.8 times its 40dp base. For example, if dpToPx(40) returns 80, the
        // target is 144 px.
        val targetSize = (DisplayUtils.dpToPx(40) * 1.8f).toInt()
        val animation = ResizeAnimation(imageIcon, targetSize)
        animation.duration = 130
        imageIcon.startAnimation(animation)
    }

    fun collapse() {
        if (!bubbledUp) {
            return
        }
        bubbledUp = false
        // The icon returns to the 40dp base size that expand scaled from.
        val targetSize = DisplayUtils.dpToPx(40)
        val animation = ResizeAnimation(imageIcon, targetSize)
        animation.duration = 130
        imageIcon.startAnimation(animation)
    }

    fun vibrate() {
        val v = ReaderApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        v.vibrate(30)
    }
}
