/*
 * Final class with no declared fields, constructors or methods.
 */
package com;

public final class ReservedTypeE {
}
