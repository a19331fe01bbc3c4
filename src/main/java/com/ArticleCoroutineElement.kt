/*
 * Coroutine context element holding a mutable pending flag, looked up in a context by its
 * companion Key.
 */
package com

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ArticleCoroutineElement : AbstractCoroutineContextElement(ArticleCoroutineElement) {
    var isPending: Boolean = false

    companion object Key : CoroutineContext.Key<ArticleCoroutineElement>
}
