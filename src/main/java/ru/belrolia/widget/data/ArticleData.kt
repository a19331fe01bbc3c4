/*
 * Holds one widget article: on top of the base id and title it carries issuer, link, image and
 * color, plus a flag marking the closing sentinel item; equality and hashing cover the four extra
 * fields but not the flag.
 */
package ru.belrolia.widget.data

import androidx.annotation.Keep

/**
 * Article data container
 */

class ArticleData(
        articleId: String,
        title: String?,
        val issuer: String?,
        val url: String?,
        var imgUrl: String?,
        var color: String?) : BaseData(articleId, title) {

        /**
         * Builds an item with only an id, as cacheArticles does for the sentinel.
         */
        constructor(articleId: String) : this(articleId, null, null, null, null, null)

        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false
                if (!super.equals(other)) return false

                other as ArticleData

                if (issuer != other.issuer) return false
                if (url != other.url) return false
                if (imgUrl != other.imgUrl) return false
                if (color != other.color) return false

                return true
        }

        override fun hashCode(): Int {
                var result = super.hashCode()
                result = 31 * result + (issuer?.hashCode() ?: 0)
                result = 31 * result + (url?.hashCode() ?: 0)
                result = 31 * result + (imgUrl?.hashCode() ?: 0)
                result = 31 * result + (color?.hashCode() ?: 0)
                return result
        }

        var isRiaWidgetListItem = false

        /**
         * Widens the id string's Int hash to Long; WidgetDataManager keys its bitmap cache on it.
         */
        fun identifer(): Long {
                return id.hashCode().toLong()
        }

        companion object {
                @Keep
                private val serialVersionUID = 2387264727999259992L
        }
}
