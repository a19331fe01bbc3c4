/*
 * Wraps a list of articles as one article and splits it into two columns by position, with even
 * indices going left and odd indices going right. The init block runs prepare, and prepare
 * rebuilds both columns from originalItems. Equality, hashing and toString look only at the two
 * columns. A shared companion counter gives each new instance a number.
 */
package ru.belrolia.reader5.data

import ru.belrolia.reader4.data.article.IArticle

data class CardBlockItem(val originalItems: ArrayList<IArticle>) : IArticle {
    val leftItems: ArrayList<IArticle> = ArrayList()
    val rightItems: ArrayList<IArticle> = ArrayList()

    /**
     * The counter is incremented before it is read, so the first instance gets 1, the second gets
     * 2, and so on.
     */
    var objectNumber: Int = ++counter

    init {
        prepare()
    }

    /**
     * Clearing first lets prepare run again after originalItems changes without duplicating
     * entries in either column.
     */
    fun prepare() {
        leftItems.clear()
        rightItems.clear()

        // Example: for items A, B, C the left column is A and C, and the right column is B.
        for ((i, item) in originalItems.withIndex()) {
            if (i % 2 == 0) {
                leftItems.add(item)
            } else {
                rightItems.add(item)
            }
        }
    }

    /**
     * originalItems and objectNumber are ignored here, so two blocks with the same split compare
     * equal even if their numbers differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CardBlockItem

        if (leftItems != other.leftItems) return false
        if (rightItems != other.rightItems) return false

        return true
    }

    override fun hashCode(): Int {
        var result = leftItems.hashCode()
        result = 31 * result + rightItems.hashCode()
        return result
    }

    override fun toString(): String {
        return "CardBlockItem(leftItems=$leftItems, rightItems=$rightItems)"
    }

    companion object {
        @JvmField
        var counter = 0
    }
}
