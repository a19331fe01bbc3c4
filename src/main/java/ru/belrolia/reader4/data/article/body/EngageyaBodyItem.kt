/*
 * Body item that carries article and widget identifiers, reports int type 430 and sets mType to
 * its simple class name.
 */
package ru.belrolia.reader4.data.article.body

data class EngageyaBodyItem(
        val articleId: String,
        val articleIssuer: String,
        val articleUrl: String,
        val wid: String,
        val pubid: String,
        val webid: String
) : BaseBodyItem() {
    override fun getIntType(): Int {
        return 430
    }

    init {
        mType = TAG
    }

    companion object {
        private val TAG = EngageyaBodyItem::class.java.simpleName
    }
}
