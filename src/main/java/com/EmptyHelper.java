package com;

/**
 * Declares an empty final class with no members.
 */
public final class EmptyHelper {
}
