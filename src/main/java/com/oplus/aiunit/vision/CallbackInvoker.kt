package com.oplus.aiunit.vision

/**
 * Adapts a plain callback to an invokable object that runs it unchanged.
 */
class CallbackInvoker(private val callback: () -> Unit) : () -> Unit {
    override fun invoke() = runCallback()

    fun runCallback() {
        callback()
    }
}
