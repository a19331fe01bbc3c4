/*
 * A Gson deserializer that builds a reactions item with empty identifiers through
 * ReactionsParser.createItem. Only when the element is a JSON object does it fill the item through
 * extractReactions. Any other element still yields the empty item instead of an error.
 */
package com

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import ru.belrolia.reader4.data.article.body.ReactionsBodyItem
import java.lang.reflect.Type

/**
 * Reads a comment's {"reactions": [{"reaction", "count"}]} into the six reaction units.
 */
class ReactionsBodyItemAdapter : JsonDeserializer<ReactionsBodyItem> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ReactionsBodyItem {
        val item = ReactionsParser.createItem("", "", "")
        if (json.isJsonObject) ReactionsParser.extractReactions(json.asJsonObject, item)
        return item
    }
}
