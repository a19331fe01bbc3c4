/*
 * Keeps ints as a binary heap inside the given list, with the largest value at index 0. offer
 * sifts new values up and poll sifts the moved last value down, so both rely on the list staying
 * heap-ordered between calls.
 */
package com

/**
 * Max-heap of ints, keeping the largest value on top.
 */
class IntMinHeap(private val heap: MutableList<Int> = mutableListOf<Int>()) {


    /**
     * Insert a value in the heap
     */
    fun offer(value: Int) {
        // A value equal to the top or to the last slot is not added again; equal values in other
        // slots are still added.
        if (heap.isNotEmpty() && (heap[0] == value || heap[heap.size - 1] == value)) return
        var i = heap.size
        heap.add(value)
        while (i > 0) {
            val j = (i + 1 ushr 1) - 1
            if (value > heap[j]) {
                heap[i] = heap[j]
                i = j
                continue
            }
            break
        }
        heap[i] = value
    }

    /**
     * Remove a value in the heap.
     */
    fun poll(): Int {
        if (heap.size <= 0) error("Set is empty")
        val first = heap[0]
        // Removal repeats while the new top still equals the old one, so one poll drops every copy
        // of the top value.
        while (heap.isNotEmpty() && heap[0] == first) {
            val x = heap.last()
            heap[0] = x
            heap.removeAt(heap.size - 1)
            val len = heap.size
            var i = 0
            val half = heap.size ushr 1
            while (i < half) {
                // shl binds looser than +, so c = 2i + 2 and c - 1 = 2i + 1; for i = 0 the
                // children are at indices 1 and 2.
                var c = i + 1 shl 1
                var v1 = heap[c - 1]
                if (c < len) {
                    val v2 = heap[c]
                    if (v2 > v1) {
                        v1 = v2
                        c++
                    }
                }
                if (v1 > x) {
                    heap[i] = heap[c - 1]
                    heap[c - 1] = x
                    i = c - 1
                } else break
            }
        }
        return first
    }

    /**
     * Peek heap.
     */
    fun peek(): Int {
        return heap.first()
    }

    fun isNotEmpty(): Boolean {
        return heap.isNotEmpty()
    }
}
