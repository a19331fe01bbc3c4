/*
 * Final class with an empty body and no declared members.
 */
package com;

public final class ReservedTypeG {
}
