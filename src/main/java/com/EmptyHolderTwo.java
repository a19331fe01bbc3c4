/*
 * Declares an empty final class that has neither fields nor methods.
 */
package com;

public final class EmptyHolderTwo {

}
