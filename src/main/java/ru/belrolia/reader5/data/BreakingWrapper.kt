/*
 * Exposes a single create function that accepts id, issuer, title, url, publishedAt and a type
 * defaulting to "text", yet reads none of them.
 */
package ru.belrolia.reader5.data

import java.io.Serializable

/**
 * Заглушка: всегда возвращает null.
 */
object BreakingWrapper {

    @Suppress("UNUSED_PARAMETER")
    fun create(
        id: String,
        issuer: String,
        title: String,
        url: String,
        publishedAt: String,
        type: String = "text",
    ): Serializable? = null
}
