package com;

import java.util.Collection;

/**
 * A Collection that also carries the MappedMarker type. It adds no methods.
 */
public interface ItemCollection<E> extends Collection<E>, MappedMarker {
}
