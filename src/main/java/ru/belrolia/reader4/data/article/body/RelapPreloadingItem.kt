/*
 * Body item that wraps a RelapTitleItem and reports int type 198.
 */
package ru.belrolia.reader4.data.article.body

class RelapPreloadingItem(val relapTitleItem: RelapTitleItem) : BaseBodyItem() {
    override fun getIntType(): Int {
        return 198
    }

    companion object {
        private val TAG = RelapPreloadingItem::class.java.simpleName
    }
}
