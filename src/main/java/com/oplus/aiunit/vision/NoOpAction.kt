/*
 * Shared callback with no arguments that does nothing when invoked.
 */
package com.oplus.aiunit.vision

internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
