/*
 * Adapts a result callback to a no-argument callback, ignoring code and message.
 */
package com.oplus.aiunit.vision

class DoneNotifier(val onDone: () -> Unit) : (Int, String?) -> Unit {
    override fun invoke(code: Int, message: String?) {
        onDone()
    }
}
