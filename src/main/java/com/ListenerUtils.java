/*
 * Declares an empty final class with no fields or methods.
 */
package com;

public final class ListenerUtils {
}
