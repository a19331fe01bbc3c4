/*
 * Serializable holder for the ordered edition entries; equals and hashCode depend only on
 * editionItems, so models with equal items in the same order compare equal.
 */
package ru.belrolia.radioSp21.obsolete.settings.data.edition

import java.io.Serializable

class EditionModel : Serializable {
    /**
     * Starts as an empty list, so fresh models equal each other until items are assigned.
     */
    var editionItems: List<IEditionItem> = ArrayList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as EditionModel
        if (editionItems != other.editionItems) return false
        return true
    }

    override fun hashCode(): Int {
        return editionItems.hashCode()
    }

    override fun toString(): String {
        return "EditionModel(editionItems=$editionItems)"
    }
}
