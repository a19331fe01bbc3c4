/*
 * Final class with no fields, methods or behaviour of its own.
 */
package com;

public final class EmptyPlaceholder {
}
