package com;

import com.google.gson.Gson;

/**
 * One shared Gson for stored copies and deep copies; every field is written, annotated or not.
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
