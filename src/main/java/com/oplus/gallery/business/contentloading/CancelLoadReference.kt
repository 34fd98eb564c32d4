package com.oplus.gallery.business.contentloading

class CancelLoadReference(private val receiver: ContentLoader<*>) : () -> Unit {

    /**
     * Cancels the receiver's load, ignoring its result.
     */
    override fun invoke() {
        cancel()
    }

    /**
     * Returns whatever cancelLoad returns; invoke discards it, so callers get Unit.
     */
    private fun cancel() = receiver.cancelLoad()
}
