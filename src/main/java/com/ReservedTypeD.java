/*
 * Interface adding no methods to BaseMarker; it only adds a type.
 */
package com;

public interface ReservedTypeD extends BaseMarker {
}
