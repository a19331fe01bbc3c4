/*
 * Reads the orientation rules the MRAID ad sends: whether the device may rotate and which
 * orientation to force, if any. A missing key falls back to a default instead of failing, unlike
 * ExpandProperties. The class is Serializable so it can travel with the other property objects.
 */
package ru.prinotix.ads.mraid;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class OrientationProperties implements Serializable {

    private static final long serialVersionUID = 4670338192546996152L;

    public enum Orientation {
        PORTRAIT,
        LANDSCAPE,
        NONE
    }

    private boolean allowOrientationChange;
    private Orientation forceOrientation;

    public OrientationProperties(JSONObject json) throws Exception {
        // Without the key, rotation stays allowed (true).
        if (json.has("allowOrientationChange")) {
            allowOrientationChange = json.getBoolean("allowOrientationChange");
        } else {
            allowOrientationChange = true;
        }

        if (json.has("forceOrientation")) {
            String value = json.getString("forceOrientation");
            // The value is uppercased before the enum lookup, so "landscape" maps to LANDSCAPE. An
            // unknown string makes valueOf throw IllegalArgumentException, which leaves the
            // constructor.
            forceOrientation = Orientation.valueOf(value.toUpperCase(Locale.US));
        } else {
            // NONE is the fallback when the key is absent and means no forced orientation.
            forceOrientation = Orientation.NONE;
        }
    }

    public boolean isAllowOrientationChange() {
        return allowOrientationChange;
    }

    public Orientation getForceOrientation() {
        return forceOrientation;
    }

    @Override
    public String toString() {
        return "OrientationProperties [allowOrientationChange="
                + allowOrientationChange + ", forceOrientation="
                + forceOrientation + "]";
    }
}
