/*
 * Adapts a no-argument callback into a two-argument listener, ignoring both arguments.
 */
package com.oplus.aiunit.vision

class OnDoneAdapter(
    private val onDone: () -> Unit,
) : (String, Map<String, Any>?) -> Unit {

    override fun invoke(name: String, extras: Map<String, Any>?) {
        onDone()
    }
}
