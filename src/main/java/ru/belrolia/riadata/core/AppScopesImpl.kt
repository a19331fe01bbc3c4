/*
 * Hands out the app's three coroutine dispatchers and one long-lived scope per dispatcher; each
 * scope has its own Job, so cancelling one scope leaves the other two running.
 */
package ru.belrolia.riadata.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import ru.belrolia.riadata.core.di.internal.AppScopes

class AppScopesImpl : AppScopes {

    /**
     * The immediate variant runs work at once when the caller is already on the main thread,
     * instead of posting it to run later.
     */
    private val mainDispatcher = Dispatchers.Main.immediate
    private val diskDispatcher = Dispatchers.IO
    private val backgroundDispatcher = Dispatchers.Default

    /**
     * Each scope is built on first access and then reused.
     */
    private val mainScope by lazy { CoroutineScope(mainDispatcher + Job()) }
    private val diskScope by lazy { CoroutineScope(diskDispatcher + Job()) }
    private val backgroundScope by lazy { CoroutineScope(backgroundDispatcher + Job()) }

    // AppScopes is a Java interface, so its getters are overridden as functions.
    override fun getMainDispatcher() = mainDispatcher
    override fun getDiskDispatcher() = diskDispatcher
    override fun getBackgroundDispatcher() = backgroundDispatcher
    override fun getMain() = mainScope
    override fun getDisk() = diskScope
    override fun getBackground() = backgroundScope
}
