/*
 * Process-wide scope for CPU-bound work on Dispatchers.Default. The getter rebuilds the context on
 * every read, so each launch gets a fresh SupervisorJob.
 */
package com.oplus.gallery.standard_lib.app

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppScope : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = CoroutineName("AppScope") + Dispatchers.CPU + loggingExceptionHandler + SupervisorJob()
}
