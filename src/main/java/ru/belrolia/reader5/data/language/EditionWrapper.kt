/*
 * Wraps an Edition as a settings list item with selection state and a group-end flag.
 */
package ru.belrolia.reader5.data.language

import com.SettingsItem

class EditionWrapper(

    var edition: Edition,
    isDefault: Boolean = false
) : SettingsItem {
    /**
     * Starts equal to isDefault, so a default edition ends its group.
     */
    var isEndOfGroup: Boolean = isDefault

    var isSelected: Boolean = false

    override fun toString(): String {
        return "EditionWrapper(edition=$edition, isEndOfGroup=$isEndOfGroup, isSelected=$isSelected)"
    }

    override val type: Int
        get() = 7
}
