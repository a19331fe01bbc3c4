/*
 * Declares an empty final class, useful only as a type or a marker instance.
 */
package com;

public final class EmptyMarker{
}
