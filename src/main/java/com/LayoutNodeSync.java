/*
 * Keeps a vector of Measurable values matched one-to-one with a LayoutNode's children, reusing
 * slots that already exist and trimming any extra.
 */
package com;

import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.node.LayoutNode;

import kotlin.jvm.functions.Function1;

public final class LayoutNodeSync {
    /**
     * Calls mapper once per element of the array from get_children$ui_release, in index order.
     * Nothing is mapped when the count from getSize is zero.
     */
    public static final void syncChildren(LayoutNode $this$syncChildren, MutableVector<Measurable> result, Function1<? super LayoutNode, ? extends Measurable> mapper) {
        int i = 0;
        MutableVector<LayoutNode> nodes = $this$syncChildren.get_children$ui_release();
        int size = nodes.getSize();
        if (size > 0) {
            Object[] arr = nodes.getContent();
            do {
                LayoutNode node = (LayoutNode) arr[i];
                // Appends when result has no slot at index i yet and overwrites otherwise; e.g. 3
                // children into a result of size 1 sets slot 0 and adds slots 1 and 2.
                if (result.getSize() <= i) {
                    result.add(mapper.invoke(node));
                } else {
                    result.set(i, mapper.invoke(node));
                }
                i++;
            } while (i < size);
        }
        // Trims entries past the child count; e.g. 2 children and a result of size 5 removes
        // indices 2 to 4.
        result.removeRange($this$syncChildren.getChildren$ui_release().size(), result.getSize());
    }

    /**
     * Raw-typed entry point that forwards to syncChildren.
     */
    public static final void syncChildrenRaw(LayoutNode $this$syncChildren, MutableVector result, Function1 mapper) {
        syncChildren($this$syncChildren, result, mapper);
    }
}
