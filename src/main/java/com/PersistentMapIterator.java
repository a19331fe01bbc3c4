/*
 * Iterates over a persistent map builder and allows removals and value updates through the
 * iterator itself. It saves the builder's modification count, checks it before each step and
 * resyncs it after its own changes, so only edits made elsewhere raise
 * ConcurrentModificationException. After a change that may rebuild trie nodes, compactPath walks
 * down again from the builder's current root, so the next step resumes at the key the iterator was
 * on.
 */
package com;

import kotlin.jvm.internal.Intrinsics;

import java.util.ConcurrentModificationException;

public class PersistentMapIterator<K, V, T> extends MapBaseIterator<K, V, T> {
    /**
     * The key returned by the latest next call; remove deletes this key.
     */
    public K lastKey;
    public final PersistentMapBuilder<K, V> builder;
    /**
     * The builder modification count this iterator last agreed with.
     */
    public int modCount;
    /**
     * Set by next and cleared by remove, so calling remove twice without a next in between throws
     * IllegalStateException.
     */
    public boolean canRemove;

    public PersistentMapIterator(PersistentMapBuilder<K, V> builder, TrieNodeIterator<K, V, T>[] path) {
        super(builder.getNode(), path);
        Intrinsics.checkNotNullParameter(builder, "builder");
        Intrinsics.checkNotNullParameter(path, "path");
        this.builder = builder;
        this.modCount = builder.getModCount();
    }

    @Override
    public T next() {
        this.checkForComodification();
        // The key is read before super.next advances, so it belongs to the element this call
        // returns.
        this.lastKey = this.currentKey();
        this.canRemove = true;
        return super.next();
    }

    @Override
    public void remove() {
        this.checkCanRemove();
        K oldKey;
        // The upcoming key is saved before the removal, because the removal may replace the nodes
        // that the current path points into.
        if (this.hasNext()) {
            oldKey = this.currentKey();
            MapCasts.asMutableMap(this.builder).remove(this.lastKey);
            // A null key is looked up with hash 0.
            this.compactPath(oldKey != null ? oldKey.hashCode() : 0, this.builder.getNode(), oldKey, 0);
        } else {
            MapCasts.asMutableMap(this.builder).remove(this.lastKey);
        }

        this.lastKey = null;
        this.canRemove = false;
        // The change came from this iterator, so its count is adopted and the next step does not
        // fail.
        this.modCount = this.builder.getModCount();
    }

    public final void checkForComodification() {
        if (this.builder.getModCount() != this.modCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final void checkCanRemove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
    }

    /**
     * Rebuilds the path entry at depth shift on the way to key, one level per recursive call. Each
     * level uses 5 hash bits, so depth 2 reads the bits starting at 10.
     */
    public final void compactPath(int keyHash, MapNode<?, ?> node, K key, int shift) {
        int realShift = shift * 5;
        // Beyond bit 30 every hash bit has been used, so depth 7 (35) is a collision node. Its
        // buffer is scanned linearly until the key matches, which requires the key to be present.
        if (realShift > 30) {
            this.getPath()[shift].reset(node.getBuffer(), node.getBuffer().length, 0);

            while(!Intrinsics.areEqual(this.getPath()[shift].currentKey(), key)) {
                this.getPath()[shift].moveToNextKey();
            }

            this.setPathLastIndex(shift);
        } else {
            // Below that depth, the bit for this hash segment says whether the key is stored in
            // this node as an entry or lives in a child node.
            int positionBit = 1 << ObjectArrayEditor.indexSegment(keyHash, realShift);
            if (node.hasEntryAt(positionBit)) {
                int index = node.entryKeyIndex(positionBit);
                // Entries fill the first entryCount * 2 buffer slots; the path stops at this
                // depth, at the key's index.
                this.getPath()[shift].reset(node.getBuffer(), node.entryCount() * 2, index);
                this.setPathLastIndex(shift);
            } else {
                int bitmapIndex = node.nodeIndex(positionBit);
                MapNode<?, ?> childNode = node.nodeAtIndex(bitmapIndex);
                // The child index is recorded at this depth before descending, so each level of
                // the path points at the next node on the way to key.
                this.getPath()[shift].reset(node.getBuffer(), node.entryCount() * 2, bitmapIndex);
                this.compactPath(keyHash, childNode, key, shift + 1);
            }
        }
    }

    /**
     * Replaces the value of a key the builder already holds; an absent key leaves both the map and
     * the count unchanged.
     */
    public final void putEntry(K key, V value) {
        if (this.builder.containsKey(key)) {
            if (this.hasNext()) {
                K oldKey = this.currentKey();
                this.builder.put(key, value);
                // As in remove, the path is rebuilt from the builder's node after put, which may
                // differ from the one the path walked.
                this.compactPath(oldKey != null ? oldKey.hashCode() : 0, this.builder.getNode(), oldKey, 0);
            } else {
                this.builder.put(key, value);
            }

            // Resyncs the count so the iterator's own update is not taken for an outside change.
            this.modCount = this.builder.getModCount();
        }
    }
}
