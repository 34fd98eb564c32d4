/*
 * Runs the given callback and returns true once it completes.
 */
package com.oplus.aiunit.vision

object InvokeCallbackToBoolean : (() -> Unit) -> Boolean {
    override fun invoke(callback: () -> Unit): Boolean {
        callback.invoke()
        return true
    }
}
