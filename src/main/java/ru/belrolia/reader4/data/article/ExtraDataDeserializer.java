package ru.belrolia.reader4.data.article;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Keeps an article's extra data as the JSON text it came in.
 */
public class ExtraDataDeserializer implements JsonDeserializer<ExtraData> {
    @Override
    public ExtraData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return new ExtraData(json.toString());
    }
}
