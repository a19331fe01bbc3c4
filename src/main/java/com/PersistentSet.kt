/*
 * Implements an immutable set that remembers insertion order. A persistent hash map links each
 * element to its neighbours through ChainLink, while root and tail hold the first and last
 * elements. The add and remove methods build updated maps and return new sets, leaving this
 * instance unchanged. Iteration is handed root and the map.
 */
package com

class PersistentSet<E>(
    private val root: Any?,
    private val tail: Any?,
    private val hashMap: PersistentHashMap<E, ChainLink>
) : AbstractSet<E>(), SetOperations<E> {

    @Suppress("UNCHECKED_CAST")
    override fun add(element: E): SetOperations<E> {
        // Adding a duplicate returns this same set, so the element keeps its first position.
        if (hashMap.containsKey(element))
            return this

        if (isEmpty()) {
            val newHashMap = hashMap.put(element, ChainLink())
            // The first element becomes both root and tail, and its link has no neighbours.
            return PersistentSet(element, element, newHashMap)
        } else {
            val tailElement = tail as E
            val tailLink = hashMap[tailElement] ?: throw NullPointerException()
            // Adding c to [a, b] points b's link forward to c, gives c a link back to b, and makes
            // c the tail.
            var newHashMap = hashMap.put(tailElement, tailLink.withNext(element))
            newHashMap = newHashMap.put(element, ChainLink(tailElement))
            return PersistentSet(root, element, newHashMap)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove(element: E): SetOperations<E> {
        val link = hashMap[element] ?: return this // Not in set

        var newHashMap = hashMap.remove(element)
        // Removing b from [a, b, c] relinks a forward to c and c back to a. Removing a instead
        // moves root to b.
        if (link.hasPrev) {
            val prevLink = newHashMap[link.prev as E]
                ?: throw NullPointerException()
            newHashMap = newHashMap.put(link.prev as E, prevLink.withNext(link.next))
        }
        if (link.hasNext) {
            val nextLink = newHashMap[link.next as E]
                ?: throw NullPointerException()
            newHashMap = newHashMap.put(link.next as E, nextLink.withPrev(link.prev))
        }
        val newRoot = if (!link.hasPrev) link.next else root
        val newTail = if (!link.hasNext) link.prev else tail
        return PersistentSet(newRoot, newTail, newHashMap)
    }

    override fun contains(element: E): Boolean = hashMap.containsKey(element)

    override val size: Int
        get() = hashMap.size

    override fun iterator(): Iterator<E> = PersistentSetIterator(root, hashMap)

    companion object {

        // Empty set, with the marker object as its root and tail
        private val Empty: PersistentSet<Any?> =
            PersistentSet(EmptyMarker, EmptyMarker, PersistentHashMap.emptyOf<Any?, ChainLink>())

        @Suppress("UNCHECKED_CAST")
        fun <E> empty(): SetOperations<E> = Empty as SetOperations<E>
    }
}
