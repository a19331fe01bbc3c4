/*
 * Empty final class with no fields, methods or behavior of its own.
 */
package com;

public final class EmptyHolderC {
}
