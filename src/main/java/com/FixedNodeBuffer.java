/*
 * Builds a key iterator over a persistent hash map trie: the constructor null-checks the root node
 * and hands it to PersistentHashMapBaseIterator together with an array of eight fresh
 * TrieNodeKeysIterator objects, with the element type set to K.
 */
package com;

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.PersistentHashMapBaseIterator;
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.TrieNode;
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.TrieNodeBaseIterator;
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.TrieNodeKeysIterator;

import kotlin.jvm.internal.Intrinsics;

public final class FixedNodeBuffer<K, V> extends PersistentHashMapBaseIterator<K, V, K> {

    public FixedNodeBuffer(TrieNode<K, V> node) {
        // Both helpers are static because they run inside the super call, before the instance
        // exists; passing node through checkNode is how the null check runs ahead of the base
        // constructor.
        super(checkNode(node), createNodes());
    }

    /**
     * Throws through Intrinsics.checkNotNullParameter when node is null; otherwise returns it
     * unchanged so it can sit inline as a constructor argument.
     */
    private static <K, V> TrieNode<K, V> checkNode(TrieNode<K, V> node) {
        Intrinsics.checkNotNullParameter(node, "node");
        return node;
    }

    // Eight fresh entries handed to the base class.
    private static TrieNodeBaseIterator[] createNodes() {
        // Always eight entries, each a new TrieNodeKeysIterator.
        int tableSize = 8;
        TrieNodeBaseIterator[] temp = new TrieNodeBaseIterator[tableSize];
        for (int index = 0; index < tableSize; index++) {
            temp[index] = new TrieNodeKeysIterator<>();
        }
        return temp;
    }
}
