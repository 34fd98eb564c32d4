/*
 * Scope for IO-bound work. Being a class, each instance is separate, and every read of its context
 * builds a new SupervisorJob.
 */
package com.oplus.gallery.standard_lib.app

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ModelScope : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = CoroutineName("ModelScope") + Dispatchers.IO + loggingExceptionHandler + SupervisorJob()

    companion object
}
