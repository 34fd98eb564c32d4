/*
 * Forwards an untyped response as a Boolean, and any null or non-Boolean value becomes false.
 */
package com.oplus.aiunit.vision

class BooleanCallbackAdapter(
    private val onResult: (Boolean) -> Unit,
) : Function1<Any?, Unit> {
    override fun invoke(response: Any?) {
        onResult(response as? Boolean == true)
    }
}
