/*
 * Singleton scope that runs tracking work serially on the lowest-priority track thread. Each
 * context read builds a new SupervisorJob, and uncaught failures are only logged.
 */
package com.oplus.gallery.standard_lib.app

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object TrackScope : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = CoroutineName("TrackScope") + Dispatchers.TRACK + loggingExceptionHandler + SupervisorJob()
}
