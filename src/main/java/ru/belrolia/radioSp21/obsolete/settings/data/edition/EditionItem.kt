/*
 * Adapts an EditionWrapper into a TYPE_EDITION_WRAPPER entry; id and name come from the wrapped
 * edition, and setIsEndOfGroup writes directly onto the shared wrapper object.
 */
package ru.belrolia.radioSp21.obsolete.settings.data.edition

import ru.belrolia.reader5.data.language.EditionWrapper

data class EditionItem(val editionWrap: EditionWrapper) : EditionBaseItem() {
    override fun getId(): String {
        return editionWrap.edition.editionId
    }

    override fun getName(): String {
        return editionWrap.edition.editionValue
    }

    override fun getType(): Int {
        return TYPE_EDITION_WRAPPER
    }

    fun setIsEndOfGroup(isLast: Boolean) {
        editionWrap.isEndOfGroup = isLast
    }
}
