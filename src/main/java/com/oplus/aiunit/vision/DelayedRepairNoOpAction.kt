/*
 * Function object that does nothing when invoked, for use as an empty callback.
 */
package com.oplus.aiunit.vision

internal object DelayedRepairNoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
