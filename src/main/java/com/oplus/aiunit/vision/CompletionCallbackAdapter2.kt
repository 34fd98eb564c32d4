package com.oplus.aiunit.vision

/**
 * Wraps a result-code and map callback as a function object, forwarding both arguments unchanged.
 */
private class CompletionCallbackAdapter2(
    private val onCompleted: (String, Map<String, Any?>?) -> Unit
) : (String, Map<String, Any?>?) -> Unit {
    override fun invoke(resultCode: String, intent: Map<String, Any?>?) {
        onCompleted(resultCode, intent)
    }
}
