package com;

/**
 * Supplies an image of type T to an AdapterImageView.
 */
public interface ImageAdapter<T> {
}
