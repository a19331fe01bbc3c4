package ru.belrolia.reader4.data.general

import java.io.Serializable

/**
 * Query parameters as two parallel arrays: names[i] goes with values[i]. Equality compares the
 * array contents.
 */
class UrlQueryArgs(var names: Array<String>? = null, var values: Array<String>? = null) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as UrlQueryArgs

        return names.contentEquals(that.names) && values.contentEquals(that.values)
    }

    override fun hashCode(): Int = 31 * names.contentHashCode() + values.contentHashCode()
}
