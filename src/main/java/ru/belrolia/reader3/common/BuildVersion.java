package ru.belrolia.reader3.common;

import android.os.Build;

/** The device's API level. */
public class BuildVersion {
	public static int get() {
		return Build.VERSION.SDK_INT;
	}
}
