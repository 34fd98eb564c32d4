package com.oplus.gallery.standard_lib.scheduler

/**
 * A [JobContext] for running a job directly on the calling thread: it is never cancelled and
 * keeps no listener.
 */
object JobContextStub : JobContext {
    /** Kotlin callers reach the object as JobContextStub.INSTANCE too. */
    val INSTANCE: JobContextStub
        get() = this

    override fun isCancelled(): Boolean = false

    override fun setCancelListener(listener: (() -> Unit)?) = Unit
}
