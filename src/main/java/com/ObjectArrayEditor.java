/*
 * Copy-on-write edits to flat Object arrays where a key and its value sit in adjacent slots and
 * trie nodes can follow. Every edit allocates a new array and leaves its input unchanged. The
 * generic methods do the work and the untyped ones forward to them. fragmentOf extracts the 5-bit
 * slice of a hash at a given shift.
 */
package com;

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableMap.TrieNode;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ObjectArrayEditor {
    public static final <K, V> Object[] insertEntryGeneric(Object[] $this$insertEntry, int index, K key, V value) {
        // Two slots longer; slots before index stay put and the rest shift right by two, e.g.
        // [a,b,c,d] with index 2 gives [a,b,key,value,c,d].
        Object[] result = new Object[$this$insertEntry.length + 2];
        ArraysKt.copyInto($this$insertEntry, result, 0, 0, index);
        ArraysKt.copyInto($this$insertEntry, result, index + 2, index, $this$insertEntry.length);
        result[index] = key;
        result[index + 1] = value;
        return result;
    }

    public static final Object[] removeEntryPair(Object[] $this$removeEntry, int index) {
        // Drops the slots at index and index+1, shifting the rest left by two; e.g. [a,b,c,d] with
        // index 0 gives [c,d].
        Object[] result = new Object[$this$removeEntry.length - 2];
        ArraysKt.copyInto($this$removeEntry, result, 0, 0, index);
        ArraysKt.copyInto($this$removeEntry, result, index, index + 2, $this$removeEntry.length);
        return result;
    }

    public static final Object[] removeElementAt(Object[] $this$removeElement, int index) {
        // Drops one slot and shifts later slots left by one.
        Object[] result = new Object[$this$removeElement.length - 1];
        ArraysKt.copyInto($this$removeElement, result, 0, 0, index);
        ArraysKt.copyInto($this$removeElement, result, index, index + 1, $this$removeElement.length);
        return result;
    }

    public static final Object[] replaceNodeGeneric(Object[] $this$replaceNode, int indexOld, int indexNew, TrieNode<?, ?> newNode) {
        // Removing the pair before indexNew moves that position left by two, so the node lands at
        // indexNew - 2; indexOld + 2 must not exceed indexNew.
        int indexData = indexNew - 2;
        // Two slots removed and one added; e.g. [k0,v0,k1,v1,n0] with indexOld 0 and indexNew 4
        // gives [k1,v1,newNode,n0].
        Object[] result = new Object[($this$replaceNode.length + 1) - 2];
        ArraysKt.copyInto($this$replaceNode, result, 0, 0, indexOld);
        ArraysKt.copyInto($this$replaceNode, result, indexOld, indexOld + 2, indexNew);
        result[indexData] = newNode;
        ArraysKt.copyInto($this$replaceNode, result, indexData + 1, indexNew, $this$replaceNode.length);
        return result;
    }

    public static final <K, V> Object[] insertEntryAtGeneric(Object[] $this$insertEntryAt, int indexNode, int indexInsert, K key, V value) {
        int nBuffer = indexNode;
        // One slot longer: the element at indexNode is dropped and a key/value pair goes in at
        // indexInsert, which must not exceed indexNode; e.g. [k0,v0,n0,n1] with indexNode 2 and
        // indexInsert 2 gives [k0,v0,key,value,n1].
        Object[] result = Arrays.copyOf($this$insertEntryAt, $this$insertEntryAt.length + 1);
        Intrinsics.checkNotNullExpressionValue(result, "copyOf(this, newSize)");
        // The tail after indexNode must move right first, because the middle move below writes
        // into slot indexNode+1 and would otherwise overwrite its element.
        ArraysKt.copyInto(result, result, nBuffer + 2, nBuffer + 1, $this$insertEntryAt.length);
        ArraysKt.copyInto(result, result, indexInsert + 2, indexInsert, indexNode);
        result[indexInsert] = key;
        result[indexInsert + 1] = value;
        return result;
    }

    /**
     * The untyped methods below pass their arguments unchanged to the generic versions.
     */
    public static final Object[] insertEntry(Object[] $this$insertEntry, int index, Object key, Object value) {
        return insertEntryGeneric($this$insertEntry, index, key, value);
    }

    public static final Object[] removeEntry(Object[] $this$removeEntry, int index) {
        return removeEntryPair($this$removeEntry, index);
    }

    public static final Object[] removeElement(Object[] $this$removeElement, int index) {
        return removeElementAt($this$removeElement, index);
    }

    public static final Object[] replaceNode(Object[] $this$replaceNode, int indexOld, int indexNew, TrieNode newNode) {
        return replaceNodeGeneric($this$replaceNode, indexOld, indexNew, newNode);
    }

    public static final Object[] insertEntryAt(Object[] $this$insertEntryAt, int indexNode, int indexInsert, Object key, Object value) {
        return insertEntryAtGeneric($this$insertEntryAt, indexNode, indexInsert, key, value);
    }

    public static final int fragmentOf(int $this$fragmentOf, int shift) {
        // Takes 5 bits (0 to 31) starting at bit shift; e.g. 100 at shift 5 gives 100 >> 5 = 3,
        // and 3 & 31 = 3.
        return (($this$fragmentOf >> shift) & 31);
    }
}
