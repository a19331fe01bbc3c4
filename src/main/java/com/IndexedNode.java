package com;

/**
 * Index and owner are both read and written through this interface.
 */
public interface IndexedNode {
    int getIndex();

    void setIndex(int index);

    Owner<?> getOwner();

    void setOwner(Owner<?> owner);
}
