/*
 * Exposes a settable index and the ThreadSafeHeap that owns the node.
 */
package com;

import kotlinx.coroutines.internal.ThreadSafeHeap;

public interface IndexedNode {
    int getIndex();

    void setIndex(int index);

    ThreadSafeHeap<?> getOwner();

    void setOwner(ThreadSafeHeap<?> owner);
}
