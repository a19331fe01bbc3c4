/*
 * Region entry built from plain strings: pId is the id, editionName the name, editionLang comes
 * back through getLang, and getType returns TYPE_REGION.
 */
package ru.belrolia.radioSp21.obsolete.settings.data.edition

data class EditionRegionItem(val pId: String,
                             val editionName: String,
                             val editionLang: String) : EditionBaseItem() {
    override fun getId(): String {
        return pId
    }

    override fun getName(): String {
        return editionName
    }

    override fun getType(): Int {
        return TYPE_REGION
    }

    fun getLang(): String {
        return editionLang
    }
}
