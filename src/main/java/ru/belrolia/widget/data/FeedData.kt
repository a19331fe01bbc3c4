package ru.belrolia.widget.data

import androidx.annotation.Keep

/**
 * Feed data container: a feed the widget can show, by id and title.
 */
class FeedData(feedId: String, title: String?) : BaseData(feedId, title) {

    companion object {
        @Keep
        private val serialVersionUID = 1L
    }
}
