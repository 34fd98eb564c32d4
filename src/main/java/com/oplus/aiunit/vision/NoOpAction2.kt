/*
 * A callback that does nothing, for callers that need an action but want no effect.
 */
package com.oplus.aiunit.vision

object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
