package ru.prinotix.ads.resources;

import android.content.Context;

import ru.prinotix.ads.R;

/**
 * The SDK's texts. Each is the app's string resource named after the constant (prinotix_ and the
 * name in lower case, as Drawables names its images), so the app's translations apply.
 */
public enum Strings {

	AD(R.string.prinotix_ad),
	SKIP(R.string.prinotix_skip),
	/**
	 * A format with one text argument: the time left.
	 */
	SKIP_AFTER(R.string.prinotix_skip_after),
	/**
	 * A format with one text argument: the seconds left.
	 */
	CLOSE_AFTER(R.string.prinotix_close_after),
	DOWNLOAD_IMAGE_PROMT(R.string.prinotix_download_image_promt),
	DOWNLOAD_IMAGE_SAVE(R.string.prinotix_download_image_save),
	DOWNLOAD_IMAGE_CANCEL(R.string.prinotix_download_image_cancel),
	DOWNLOAD_STARTED(R.string.prinotix_download_started),
	DOWNLOAD_FAILED(R.string.prinotix_download_failed),
	DOWNLOAD_FINISHED(R.string.prinotix_download_finished);

	private final int resourceId;

	private Strings(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getString(Context context) {
		return context.getString(resourceId);
	}
}
