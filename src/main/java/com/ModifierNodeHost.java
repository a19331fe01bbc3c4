/*
 * Declares an interface that joins ModifierScope and ModifierProvider and exposes a
 * FocusModifierNode.
 */
package com;

public interface ModifierNodeHost extends ModifierScope, ModifierProvider {
    FocusModifierNode getModifierNode();
}
