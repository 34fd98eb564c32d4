/*
 * Singleton scope that runs work one task at a time on the rescan thread and only logs uncaught
 * failures. Each context read builds a new SupervisorJob.
 */
package com.oplus.gallery.standard_lib.app

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object RescanScope : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = CoroutineName("RescanScope") + Dispatchers.RESCAN + loggingExceptionHandler + SupervisorJob()
}
