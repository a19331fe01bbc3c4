/*
 * Serializable base for widget items with an id and optional title.
 */
package ru.belrolia.widget.data

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Base data container
 */

abstract class BaseData(val id: String, val title: String?) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so subclass instances are never equal to a different type even with
        // the same id and title.
        if (javaClass != other?.javaClass) return false
        other as BaseData
        if (id != other.id) return false
        if (title != other.title) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    companion object {

        @Keep
        private val serialVersionUID = -2951203770271826152L
    }
}
