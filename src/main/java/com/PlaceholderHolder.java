/*
 * Final class with no members; it declares nothing and holds no state.
 */
package com;

public final class PlaceholderHolder {
}
