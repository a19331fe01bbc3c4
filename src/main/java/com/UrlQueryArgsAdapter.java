/*
 * Gson deserializer that turns one JSON object into two parallel arrays, names and values, sharing
 * each index; both arrays are sized from the entry set and filled in a single pass.
 */
package com;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import ru.belrolia.reader4.data.general.UrlQueryArgs;

/**
 * Reads the API's query args object, e.g. {"issuer": "abc", "lists": "main"}, into names and values
 * in key order.
 */
public class UrlQueryArgsAdapter implements JsonDeserializer<UrlQueryArgs> {

    @Override
    public UrlQueryArgs deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Set<Map.Entry<String, JsonElement>> entries = json.getAsJsonObject().entrySet();
        String[] names = new String[entries.size()];
        String[] values = new String[entries.size()];
        // i is the shared index: for {"issuer": "abc", "lists": "main"} it yields
        // names[0]="issuer", values[0]="abc", names[1]="lists", values[1]="main".
        int i = 0;
        for (Map.Entry<String, JsonElement> entry : entries) {
            names[i] = entry.getKey();
            values[i] = entry.getValue().getAsString();
            i++;
        }
        return new UrlQueryArgs(names, values);
    }
}
