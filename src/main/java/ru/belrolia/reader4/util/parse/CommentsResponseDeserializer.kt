package ru.belrolia.reader4.util.parse

import com.google.gson.JsonElement
import org.json.JSONArray

/**
 * Lets a JSONArray be walked with for-in, in index order. An empty array yields nothing.
 */
operator fun JSONArray.iterator(): Iterator<JsonElement> =
    (0 until length()).asSequence().map { get(it) as JsonElement }.iterator()
