package com;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * A Collection that also carries the KMappedMarker type. It adds no methods.
 */
public interface ItemCollection<E> extends Collection<E>, KMappedMarker {
}
