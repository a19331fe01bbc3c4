/*
 * Top decoration entry with an empty name; its id is the time value as text, so different times
 * give different ids.
 */
package ru.belrolia.radioSp21.obsolete.settings.data.edition

data class EditionTopDecorItem(private val time: Long) : EditionBaseItem() {
    override fun getId(): String {
        return time.toString()
    }

    override fun getName(): String {
        return ""
    }

    override fun getType(): Int {
        return TYPE_TOP_DECORATION
    }
}
