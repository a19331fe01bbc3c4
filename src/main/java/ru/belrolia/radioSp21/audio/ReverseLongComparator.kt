/*
 * Orders Long values descending by swapping arguments to compareValues.
 */
package ru.belrolia.radioSp21.audio

class ReverseLongComparator : java.util.Comparator<Long> {
    override fun compare(o1: Long?, o2: Long?): Int {
        return compareValues(o2, o1)
    }
}
