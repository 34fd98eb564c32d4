/*
 * A global coroutine scope on the default dispatcher with a logging exception handler. Every read
 * of coroutineContext makes a new SupervisorJob, so launched coroutines share no parent, and one
 * failing leaves the others running.
 */
package com.oplus.andes.photos.kit.search.db

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object AppScope2 : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = CoroutineName("AppScope").plus(ScopeDomain.defaultDispatcher.value).plus(ScopeDomain.handler)
            .plus(SupervisorJob())

    /** The scope itself, under the names some callers use. */
    val instance: AppScope2
        get() = this

    val scope: CoroutineScope
        get() = this
}
