/*
 * Turns reaction JSON into ReactionsBodyItem counts. New items start from createItem's six
 * zero-count units. extractReactions finds the "reactions" array, and collectReactions applies
 * each valid entry through ReactionCounts.setCount, returning the kept entries re-serialized as
 * {"reactions":[...]} or null when none are kept. buildItem, parseReactions and parseStats take,
 * in turn, an already parsed object, a raw string that updates an existing item, and a raw string
 * wrapped in "stats".
 */
package com

import android.text.TextUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import ru.belrolia.reader4.data.reaction.ReactionUnit

/**
 * Parser of reactions and stats.
 */
object ReactionsParser {
    /**
     * Build reactions item.
     */
    @JvmStatic
    @Synchronized
    fun buildItem(json: JsonObject, pId: String, pIssuer: String, s: String?): ReactionsBodyItem? {
        // An empty id or an empty issuer yields no item, and the JSON is not read.
        if (TextUtils.isEmpty(pId)) return null
        if (TextUtils.isEmpty(pIssuer)) return null

        // The counts the item's JSON carries ({"reactions":[...]}) start the row.
        val item = createItem(pId, pIssuer, s)
        // The serialized result is ignored here, so an item with only zero counts is still
        // returned when the JSON has no usable reactions.
        extractReactions(json, item)
        return item
    }

    /**
     * Parse reactions for an item, receives the data as JSON format string.
     * Format: {"reactions":[{"reaction":"<type>","count":<number>}]}
     */
    fun parseReactions(jsonString: String, reactionsBodyItem: ReactionsBodyItem): String? {
        val parser = JsonParser()
        val element: JsonElement
        try {
            // Malformed text returns null and leaves the item untouched.
            element = parser.parse(jsonString)
        } catch (e: JsonSyntaxException) {
            return null
        }

        return if (!element.isJsonObject) null else extractReactions(element.asJsonObject, reactionsBodyItem)
    }

    //region Methods used to create reaction and stat items
    fun createItem(pId: String, pIssuer: String, s: String?): ReactionsBodyItem {
        // The six units are appended to reactionUnits, which must be an ArrayList at runtime for
        // the casts to work.
        val item = ReactionsBodyItem(pId, pIssuer, s)
        (item.reactionUnits as ArrayList<ReactionUnit>).add(ReactionUnit(5, 0, false))
        (item.reactionUnits as ArrayList<ReactionUnit>).add(ReactionUnit(10, 0, false))
        (item.reactionUnits as ArrayList<ReactionUnit>).add(ReactionUnit(20, 0, false))
        (item.reactionUnits as ArrayList<ReactionUnit>).add(ReactionUnit(30, 0, false))
        (item.reactionUnits as ArrayList<ReactionUnit>).add(ReactionUnit(40, 0, false))
        (item.reactionUnits as ArrayList<ReactionUnit>).add(ReactionUnit(50, 0, false))
        return item
    }

    /**
     * Parse stats reactions for an item, receives the data as JSON format string.
     * Format: {"stats":{"reactions":[{"reaction":"<type>","count":<number>}]}}
     */
    fun parseStats(jsonString: String): ReactionsBodyItem? {
        val parser = JsonParser()
        val element: JsonElement

        try {
            element = parser.parse(jsonString)
        } catch (ignore: Throwable) {
            // Any parse failure, not only a syntax error, yields null.
            return null
        }

        if (!element.isJsonObject) return null
        if (!element.asJsonObject.has("stats")) return null

        val statsElement = element.asJsonObject["stats"]
        if (!statsElement.isJsonObject) return null

        // The stats item gets an empty id, issuer and third value; it is returned only if at least
        // one reaction entry was valid.
        val item = createItem("", "", "")
        return if (extractReactions(statsElement.asJsonObject, item) == null) null else item
    }

    /**
     * Extract reactions array from root object and parse it.
     */
    fun extractReactions(element: JsonObject, reactionsBodyItem: ReactionsBodyItem): String? {
        if (!element.has("reactions")) return null
        val reactionsElement = element["reactions"]
        return if (!reactionsElement.isJsonArray) null else collectReactions(reactionsElement.asJsonArray, reactionsBodyItem)
    }

    fun collectReactions(array: JsonArray, reactionsBodyItem: ReactionsBodyItem): String? {
        var validReactions: JsonArray? = null

        for (reactionElement in array) {
            if (!reactionElement.isJsonObject) continue

            val reactionObject = reactionElement.asJsonObject
            if (!reactionObject.has("reaction")) continue

            val countElement = if (reactionObject.has("count")) reactionObject["count"] else null
            // A missing or non-numeric count counts as 0, and a fractional number is truncated, so
            // 3.7 becomes 3.
            var count = 0
            if (countElement != null && countElement.isJsonPrimitive && countElement.asJsonPrimitive.isNumber) {
                count = countElement.asJsonPrimitive.asNumber.toInt()
            }

            val typeElement = reactionObject["reaction"]
            // Only entries whose reaction is a JSON string are applied and kept; for example,
            // [{"reaction":"like","count":2},{"count":1},7] keeps just the first entry.
            if (typeElement.isJsonPrimitive && typeElement.asJsonPrimitive.isString) {
                val type = typeElement.asJsonPrimitive.asString
                ReactionCounts.setCount(type, count, reactionsBodyItem)
                if (validReactions == null) validReactions = JsonArray()
                validReactions.add(reactionObject)
            }
        }

        if (validReactions != null) {
            val result = JsonObject()
            result.add("reactions", validReactions)
            return result.toString()
        }

        return null
    }
    //endregion
}
