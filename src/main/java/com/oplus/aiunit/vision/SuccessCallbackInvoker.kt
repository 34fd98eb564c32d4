/*
 * Wraps an optional callback so it can be invoked as a plain no-argument function, doing nothing
 * when the callback is null.
 */
package com.oplus.aiunit.vision

class SuccessCallbackInvoker(private val isSuccessCallback: (() -> Unit)?) :
    Function0<Unit> {
    override fun invoke() {
        if (isSuccessCallback != null) {
            isSuccessCallback.invoke()
        }
    }
}
