package ru.belrolia.reader5.interfaces

/**
 * Told by the reactions' touch handling when a reaction's caption should rise over it (at the
 * given x on screen) or go down; chosen is true when the reaction was picked.
 */
interface ICaptionChangedListener {
    fun onCaptionUp(reactionType: Int, x: Int, chosen: Boolean)

    fun onCaptionDown(reactionType: Int, chosen: Boolean)
}
