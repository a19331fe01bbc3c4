/*
 * Wraps a mutable FeedData list in one Serializable object.
 */
package ru.belrolia.widget.data

import java.io.Serializable

class FeedDataArray(var feedsArray: ArrayList<FeedData>) : Serializable {

    companion object {
        /**
         * Fixed ID keeps stored instances readable across compatible class changes.
         */
        private const val serialVersionUID = -5382041389910205316L
    }
}
