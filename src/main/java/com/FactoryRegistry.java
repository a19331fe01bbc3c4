/*
 * Holds encoders per class and returns the first registered one whose class is the requested class
 * or a supertype of it.
 */
package com;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

public class FactoryRegistry {

	public final List<Entry<?>> entries = new ArrayList<>();

	public synchronized <T> void register(Class<T> clazz, Encoder<T> factory) {
		entries.add(new Entry<>(clazz, factory));
	}

	/**
	 * Scans in registration order, so an earlier supertype entry wins over a later exact match;
	 * returns null when nothing matches.
	 */
	public synchronized <T> Encoder<T> findFactory(Class<T> clazz) {
		for (Entry<?> entry : entries) {
			if (entry.matches(clazz)) {
				return (Encoder<T>) entry.factory;
			}
		}
		return null;
	}

	public static final class Entry<T> {

		public final Class<T> type;
		public final Encoder<T> factory;

		public Entry(Class<T> type, Encoder<T> factory) {
			this.type = type;
			this.factory = factory;
		}

		public boolean matches(Class<?> clazz) {
			return type.isAssignableFrom(clazz);
		}
	}
}
