/*
 * Keeps a log tag and a shared flag that needResetCache sets to request a cache reset.
 */
package ru.belrolia.reader5.repository.news

class NewsImpl {

    companion object {
        val TAG: String = NewsImpl::class.java.canonicalName
        private var haveToResetCache = false

        fun needResetCache() {
            haveToResetCache = true
        }
    }
}
