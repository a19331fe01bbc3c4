package com;

/**
 * A screen whose toolbar its parts may hide.
 */
public interface ToolbarHost {
    void hideToolbar();
}
