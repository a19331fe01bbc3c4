/*
 * Filter that decides for each item whether it is accepted.
 */
package com;

public interface ItemPredicate<T> extends Filter<T> {
    boolean accepts(T obj);
}
