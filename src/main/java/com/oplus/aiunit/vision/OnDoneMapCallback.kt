/*
 * Calls the given callback, ignoring the name and map passed in.
 */
package com.oplus.aiunit.vision

class OnDoneMapCallback(private val onDone: () -> Unit) : Function2<String, Map<String, *>?, Unit> {
    override fun invoke(name: String, values: Map<String, *>?) {
        onDone()
    }
}
