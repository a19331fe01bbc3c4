/*
 * Serializable wrapper so an article list can be stored and loaded as one ObjectCache object.
 */
package ru.belrolia.widget.data

import androidx.annotation.Keep
import java.io.Serializable

class ArticlesDataArray(var articlesArray: ArrayList<ArticleData>?) : Serializable {

    companion object {

        @Keep
        private val serialVersionUID = -3968816969672435691L
    }
}
