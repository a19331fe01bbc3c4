package com

import android.view.View
import ru.belrolia.reader.R
import ru.belrolia.reader4.data.reaction.ReactionUnit

/**
 * How a reaction unit is drawn in a ReactionView.
 */
fun ReactionUnit.countAsString(): String = number.toString()

/** The emoji of the unit's type, the highlighted one when this user chose it. */
fun ReactionUnit.imageRes(): Int = when (type) {
    5 -> if (isOn) R.drawable.emoji_small_like_btn_on else R.drawable.emoji_small_like_btn
    10 -> if (isOn) R.drawable.emoji_small_haha_btn_on else R.drawable.emoji_small_haha_btn
    20 -> if (isOn) R.drawable.emoji_small_wow_btn_on else R.drawable.emoji_small_wow_btn
    30 -> if (isOn) R.drawable.emoji_small_sad_btn_on else R.drawable.emoji_small_sad_btn
    40 -> if (isOn) R.drawable.emoji_small_angry_btn_on else R.drawable.emoji_small_angry_btn
    50 -> if (isOn) R.drawable.emoji_small_dislike_btn_on else R.drawable.emoji_small_dislike_btn
    else -> R.drawable.emoji_small_like_btn_000
}

/** Marks the background of a chosen reaction as selected. */
fun ReactionUnit.setDrawableBackground(view: View) {
    view.isSelected = isOn
}
