package com.oplus.aiunit.vision

/**
 * Single shared callback that does nothing when invoked.
 */
internal object NoOpAction6 : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
