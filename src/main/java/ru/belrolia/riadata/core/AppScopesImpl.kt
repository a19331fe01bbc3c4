package ru.belrolia.riadata.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import ru.belrolia.riadata.core.di.internal.AppScopes

class AppScopesImpl : AppScopes {

    /**
     * Code already on the main thread runs at once, with no re-dispatch.
     */
    override val mainDispatcher = Dispatchers.Main.immediate
    override val diskDispatcher = Dispatchers.IO
    override val backgroundDispatcher = Dispatchers.Default

    /**
     * Each scope has its own Job, created on first use.
     */
    override val main by lazy { CoroutineScope(mainDispatcher + Job()) }
    override val disk by lazy { CoroutineScope(diskDispatcher + Job()) }
    override val background by lazy { CoroutineScope(backgroundDispatcher + Job()) }
}
