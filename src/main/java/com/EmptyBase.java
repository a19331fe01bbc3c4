/*
 * Declares a public, non-final class with no members of its own.
 */
package com;

public class EmptyBase {
}
