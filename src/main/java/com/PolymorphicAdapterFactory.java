package com;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes values declared as a base type (an interface such as IBodyItem) with the adapter of their
 * runtime class, so their fields are kept. Reading is left to the deserializer registered for the
 * base type; this adapter alone reads nothing (null).
 */
public final class PolymorphicAdapterFactory implements TypeAdapterFactory {

    private final Class<?> mBaseType;

    private PolymorphicAdapterFactory(Class<?> baseType) {
        mBaseType = baseType;
    }

    public static PolymorphicAdapterFactory forBaseType(Class<?> baseType) {
        return new PolymorphicAdapterFactory(baseType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
        if (type.getRawType() != mBaseType) return null;
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                ((TypeAdapter<Object>) gson.getAdapter(value.getClass())).write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                in.skipValue();
                return null;
            }
        };
    }
}
