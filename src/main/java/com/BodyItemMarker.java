/*
 * Empty marker interface with no members that implementers must provide.
 */
package com;

public interface BodyItemMarker {

}
