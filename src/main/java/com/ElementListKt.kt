package com

/**
 * Holds nothing, a single element, or an [ArrayList] of elements.
 */
@JvmInline
value class ElementList<E>(private val holder: Any? = null) {

    /**
     * A list holder is appended in place, so other copies sharing that list see the new element
     * too.
     */
    @Suppress("UNCHECKED_CAST")
    fun addElement(element: E): ElementList<E> = when (holder) {
        null -> ElementList(element)
        is ArrayList<*> -> (holder as ArrayList<E>).also { it.add(element) }.let { ElementList(it) }
        else -> ArrayList<E>(4).also { it.add(holder as E); it.add(element) }.let { ElementList(it) }
    }
}
