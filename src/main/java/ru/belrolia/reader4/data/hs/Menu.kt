package ru.belrolia.reader4.data.hs

import java.io.Serializable

/**
 * How a feed looks in the side menu. No field of it is read yet, so every Menu equals every other.
 */
class Menu : Serializable {
    override fun equals(other: Any?): Boolean = other != null && javaClass == other.javaClass

    override fun hashCode(): Int = 0
}
