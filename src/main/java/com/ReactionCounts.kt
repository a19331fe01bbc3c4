package com

import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.reaction.ReactionUnit

/**
 * Reaction names of the API and their unit types.
 */
object ReactionCounts {
    private val TYPES = mapOf("like" to 5, "haha" to 10, "wow" to 20, "sad" to 30, "angry" to 40, "dislike" to 50)

    /**
     * Sets the count of the unit of this reaction name, keeping whether it is on. Unknown names
     * change nothing.
     */
    fun setCount(reaction: String, count: Int, item: ReactionsBodyItem) {
        val type = TYPES[reaction.lowercase()] ?: return
        val units = item.reactionUnits
        val index = units.indexOfFirst { it.type == type }
        if (index >= 0) units[index] = ReactionUnit(type, count, units[index].isOn)
        else units.add(ReactionUnit(type, count, false))
    }
}
