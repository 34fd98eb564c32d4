/*
 * A no-op action: invoking it does nothing and returns Unit.
 */
package com.oplus.aiunit.vision

object PasserbyDetectWaitAction : () -> Unit {
    override fun invoke() {
    }
}
