/*
 * Wraps a plain callback as a Function0 that simply calls it.
 */
package com.oplus.aiunit.vision

class DoneCallbackLambda(private val onDone: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onDone()
    }
}
