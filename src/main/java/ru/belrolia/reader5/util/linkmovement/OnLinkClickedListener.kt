package ru.belrolia.reader5.util.linkmovement

/**
 * Takes over the links of a text that its link handler would otherwise open itself.
 */
fun interface OnLinkClickedListener {
    fun onLinkClicked(url: String)
}
