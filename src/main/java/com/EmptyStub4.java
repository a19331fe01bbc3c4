/*
 * Declares a public final class with no members; subclassing is not allowed.
 */
package com;

public final class EmptyStub4 {
}
