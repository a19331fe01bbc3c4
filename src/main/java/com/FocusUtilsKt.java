/*
 * Walks a tree of FocusModifier nodes. findActiveFocusNode follows the chain of focused children
 * down from a node until it reaches a node that is Active or Captured. updateFocusTree handles a
 * node and then each of its children, depth first. getActiveFocusNode and refreshFocusTree only
 * delegate to these two.
 */
package com;

import androidx.compose.ui.focus.FocusModifier;
import androidx.compose.ui.focus.FocusPropertiesKt;
import androidx.compose.ui.focus.FocusStateImpl;

import kotlin.NoWhenBranchMatchedException;

/**
 * Helpers for the focus modifier tree.
 */
public final class FocusUtilsKt {

    /**
     * Returns the node itself when it is Active or Captured, and recurses into the focused child
     * for ActiveParent and DeactivatedParent. It returns null for Deactivated and Inactive. A
     * parent state with no focused child, or whose child chain yields null, throws
     * IllegalStateException.
     */
    public static final FocusModifier findActiveFocusNode(FocusModifier focusModifier) {
        FocusModifier findActiveFocusNode;
        FocusStateImpl focusState = focusModifier.ˑ();
        FocusModifier focusModifier2 = null;
        switch (focusState) {
            case Active:
            case Captured:
                focusModifier2 = focusModifier;
                break;
            case ActiveParent:
            case DeactivatedParent:
                FocusModifier focusedChild = focusModifier.ـ();
                if (focusedChild == null || (findActiveFocusNode = findActiveFocusNode(focusedChild)) == null) {
                    throw new IllegalStateException("no child".toString());
                }
                focusModifier2 = findActiveFocusNode;
                break;
            case Deactivated:
            case Inactive:
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return focusModifier2;
    }

    public static final void updateFocusTree(FocusModifier focusModifier) {
        FocusPropertiesKt.ʾ(focusModifier);
        MutableVector<FocusModifier> children = focusModifier.ʿ();
        int size = children.getSize();
        if (size > 0) {
            int i = 0;
            Object[] content = children.getContent();
            do {
                // Children are visited in the vector's order, each one after its parent has been
                // handled (pre-order).
                updateFocusTree((FocusModifier) content[i]);
                i++;
            } while (i < size);
        }
    }

    public static final FocusModifier getActiveFocusNode(FocusModifier focusModifier) {
        return findActiveFocusNode(focusModifier);
    }

    public static final void refreshFocusTree(FocusModifier focusModifier) {
        updateFocusTree(focusModifier);
    }
}
