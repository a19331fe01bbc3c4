package com;

import kotlin.jvm.internal.Intrinsics;

public final class FixedNodeBuffer<K, V> extends gs2<K, V, K> {

    public FixedNodeBuffer(d14<K, V> node) {
        // checkNode runs inside the super call because Java allows no statements before super.
        super(checkNode(node), createNodes());
    }

    private static <K, V> d14<K, V> checkNode(d14<K, V> node) {
        Intrinsics.checkNotNullParameter(node, "node");
        return node;
    }

    // Eight fresh entries handed to the base class.
    private static e14[] createNodes() {
        // Always eight entries, each a new g14.
        int tableSize = 8;
        e14[] temp = new e14[tableSize];
        for (int index = 0; index < tableSize; index++) {
            temp[index] = new g14<>();
        }
        return temp;
    }
}
