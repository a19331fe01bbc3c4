/*
 * Holds the width, height and custom-close flag the MRAID ad requests for its expanded state,
 * either as defaults or read from a JSON object. FULLSCREEN (-1) stands for a dimension that fills
 * the screen. After normalize, a dimension equal to the screen size in dip reads the same as
 * FULLSCREEN.
 */
package ru.prinotix.ads.mraid;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public class ExpandProperties implements Serializable {
    private static final long serialVersionUID = -5378100299357638445L;
    public static final int FULLSCREEN = -1;

    private int width;
    private int height;
    private boolean useCustomClose;

    /**
     * The context is not read; both sizes start at FULLSCREEN and the custom close is off.
     */
    public ExpandProperties(final Context context) {
        width = FULLSCREEN;
        height = FULLSCREEN;
        useCustomClose = false;
    }

    public ExpandProperties(final JSONObject json) throws Exception {
        // getInt and getBoolean throw when a key is missing or has the wrong type, so all three
        // keys are required.
        width = json.getInt("width");
        height = json.getInt("height");
        useCustomClose = json.getBoolean("useCustomClose");
    }

    public void normalize(Context context) {
        // For example, on a 360 dip wide screen a requested width of 360 becomes FULLSCREEN, while
        // 359 is kept as it is.
        if (width == WindowUtils.getScreenWidthDip(context)) width = FULLSCREEN;
        if (height == WindowUtils.getScreenHeightDip(context)) height = FULLSCREEN;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isUseCustomClose() {
        return useCustomClose;
    }

    public void setUseCustomClose(boolean useCustomClose) {
        this.useCustomClose = useCustomClose;
    }
}
