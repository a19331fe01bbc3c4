/*
 * Base for edition list entries: keeps the IEditionItem methods abstract and defines the integer
 * codes subclasses return from getType.
 */
package ru.belrolia.radioSp21.obsolete.settings.data.edition

abstract class EditionBaseItem : IEditionItem {
    abstract override fun getId(): String

    abstract override fun getName(): String

    abstract override fun getType(): Int

    companion object {
        const val TYPE_EDITION_WRAPPER = 1
        const val TYPE_REGION = 2
        const val TYPE_TOP_DECORATION = 3
    }
}
