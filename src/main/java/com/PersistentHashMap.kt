/*
 * An immutable hash map over a root MapNode. Lookups pass the key's hash (0 for null) starting at
 * level 0. put and remove return a new map around the changed root, or this same instance when
 * nothing changed.
 */
package com

import kotlin.collections.AbstractMap

class PersistentHashMap<K, V>(
    private val node: MapNode<K, V>,
    size: Int
) : AbstractMap<K, V>(), PersistentMap<K, V> {

    companion object {
        private val EMPTY: PersistentHashMap<*, *> = PersistentHashMap<Any, Any>(MapNode.empty(), 0)

        @Suppress("UNCHECKED_CAST")
        fun <K, V> emptyOf(): PersistentHashMap<K, V> = EMPTY as PersistentHashMap<K, V>
    }

    val entrySequence: ImmutableSet<Map.Entry<K, V>> get() = PersistentHashMapEntries(this)
    override val keys: ImmutableSet<K> get() = PersistentHashMapKeys(this)
    override val values: ImmutableCollection<V> get() = PersistentHashMapValues(this)

    override val entries: Set<Map.Entry<K, V>>
        get() = entrySequence

    override val size: Int get() = count

    override fun containsKey(key: K) = node.containsKey(key?.hashCode() ?: 0, key, 0)

    override fun get(key: K): V? = node.get(key?.hashCode() ?: 0, key, 0)

    fun put(key: K, value: V): PersistentHashMap<K, V> {
        // A null result means the put changed nothing, so the current map is returned.
        val uNode = node.put(key?.hashCode() ?: 0, key, value, 0)
            ?: return this

        val newSize = size + uNode.sizeDelta
        return PersistentHashMap(uNode.node, newSize)
    }

    fun remove(key: K): PersistentHashMap<K, V> {
        val node = node.remove(key?.hashCode() ?: 0, key, 0)

        // This is an identity comparison: an unchanged root means the key was absent, and a null
        // root means the last entry was removed, which gives the shared empty map.
        return if (this.node === node)
            this
        else if (node == null)
            PersistentHashMap.emptyOf()
        else
            PersistentHashMap(node, size - 1)
    }

    override fun builder(): PersistentHashMapBuilder<K, V> = PersistentHashMapBuilder(this)
    fun getNode() = this.node

    private val count: Int = size
}
