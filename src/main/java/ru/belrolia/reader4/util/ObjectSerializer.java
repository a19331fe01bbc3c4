package ru.belrolia.reader4.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a serializable object into text for the settings file and back.
 */
public final class ObjectSerializer {
    private ObjectSerializer() {
    }

    /**
     * Empty text for null or an object that can't be written.
     */
    public static String serialize(Object object) {
        if (object == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    /**
     * Text that is not a written object throws IllegalStateException.
     */
    public static Object deserialize(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
