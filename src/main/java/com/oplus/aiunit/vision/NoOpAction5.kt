package com.oplus.aiunit.vision

/**
 * Stateless do-nothing action, shared as one instance.
 */
object NoOpAction5 : () -> Unit {
    override fun invoke() {
    }
}
