/*
 * Adapts a Unit block into an AsyncLoader job that runs it and returns null.
 */
package com.oplus.gallery.pictureeditorpage.frame.processor

class SimpleAsyncJob(private val block: () -> Unit) : AsyncLoader.Job<Any> {
    override fun onRun(container: AsyncLoader.JobContext?): Any? {
        block()
        return null
    }

    override fun onPrepare(): Boolean = true

    override fun onRelease(): Boolean = true
}
