/*
 * An inclusive Long range with step 1 whose bounds come from first and last; any range with first
 * > last is empty.
 */
package com

class LongRange(start: Long, endInclusive: Long) : LongStepProgression(start, endInclusive, 1), RangeBounds<Long> {
    companion object {
        val EMPTY = LongRange(1, 0)
    }

    operator fun contains(value: Long): Boolean = first <= value && value <= last

    /**
     * All empty ranges compare equal and share hash -1, e.g. 1..0 equals 5..3.
     */
    override fun equals(other: Any?): Boolean = other is LongRange && (isEmpty() && other.isEmpty() || first == other.first && last == other.last)
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()
    override fun isEmpty(): Boolean = first > last
    override fun toString(): String = "$first..$last"

    override val endInclusive: Long get() = last
    override val start: Long get() = first
}
