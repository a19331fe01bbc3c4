/*
 * Lets a for loop walk a JSONArray by index.
 */
package ru.belrolia.reader4.util.parse

import org.json.JSONArray

operator fun JSONArray.iterator(): Iterator<Any> =
    (0 until length()).asSequence().map { get(it) }.iterator()
