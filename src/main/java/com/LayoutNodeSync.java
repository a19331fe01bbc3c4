package com;

import androidx.compose.ui.node.LayoutNode;

public final class LayoutNodeSync {
    /**
     * Calls mapper once per element of the array from ʻᵎ, in index order. Nothing is mapped when
     * the count from ˏ is zero.
     */
    public static final void syncChildren(LayoutNode $this$syncChildren, MutableVector<Listable> result, NodeMapper<? super LayoutNode, ? extends Listable> mapper) {
        int i = 0;
        MutableVector<LayoutNode> nodes = $this$syncChildren.ʻᵎ();
        int size = nodes.ˏ();
        if (size > 0) {
            Object[] arr = nodes.ˎ();
            // The do-while relies on the size > 0 check above. Without it, arr[0] would be read
            // for an empty vector.
            do {
                LayoutNode node = (LayoutNode) arr[i];
                if (result.ˏ() <= i) {
                    result.ʼ(mapper.invoke(node));
                } else {
                    result.ﹳ(i, mapper.invoke(node));
                }
                i++;
            } while (i < size);
        }
        result.ᵢ($this$syncChildren.ــ().size(), result.ˏ());
    }

    public static final void syncChildrenRaw(LayoutNode $this$syncChildren, MutableVector result, NodeMapper mapper) {
        syncChildren($this$syncChildren, result, mapper);
    }
}
