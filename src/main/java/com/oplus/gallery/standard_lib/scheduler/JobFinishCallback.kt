package com.oplus.gallery.standard_lib.scheduler

/**
 * Told by a [Worker] when it has finished running, so that the next one can be dispatched.
 */
interface JobFinishCallback {
    fun onFinish(worker: Worker<*>)
}
