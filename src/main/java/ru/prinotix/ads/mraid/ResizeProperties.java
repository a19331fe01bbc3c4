package ru.prinotix.ads.mraid;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The ad's mraid.setResizeProperties: size and offset in dp, where the close region goes, and
 * whether the resized ad may leave the screen.
 */
public class ResizeProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum CloseButtonPosition {
		TOP_LEFT,
		TOP_CENTER,
		TOP_RIGHT,
		BOTTOM_LEFT,
		BOTTOM_CENTER,
		BOTTOM_RIGHT,
		CENTER
	}

	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private CloseButtonPosition closeButtonPosition = CloseButtonPosition.TOP_RIGHT;
	private boolean allowOffscreen = true;

	/**
	 * width and height are required; customClosePosition is MRAID's "top-right" form.
	 */
	public ResizeProperties(JSONObject json) throws Exception {
		width = json.getInt("width");
		height = json.getInt("height");
		offsetX = json.optInt("offsetX", 0);
		offsetY = json.optInt("offsetY", 0);
		if (json.has("customClosePosition")) {
			closeButtonPosition = CloseButtonPosition.valueOf(
					json.getString("customClosePosition").replace('-', '_').toUpperCase(Locale.US));
		}
		allowOffscreen = json.optBoolean("allowOffscreen", true);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public CloseButtonPosition getCloseButtonPosition() {
		return closeButtonPosition;
	}

	public boolean isAllowOffscreen() {
		return allowOffscreen;
	}
}
