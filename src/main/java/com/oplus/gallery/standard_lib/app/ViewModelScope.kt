package com.oplus.gallery.standard_lib.app

import android.annotation.SuppressLint
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * [CoroutineScope] running on the CPU dispatcher with a supervisor job and a logging exception handler.
 */
@SuppressLint("UseGetLifecycleScope")
class ViewModelScope : CoroutineScope {

    /**
     * This getter builds a new SupervisorJob on every read, so each launch gets its own parent
     * job. Cancelling one read's job does not reach coroutines started from another read.
     */
    override val coroutineContext: CoroutineContext
        get() = CoroutineName("ViewModelScope") + Dispatchers.CPU + SupervisorJob() + loggingExceptionHandler

    companion object
}
