/*
 * Adapts a two-argument lambda to the expand-parse loader's listener, passing both parse-completed
 * values through in the same order.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.mediadbsync.parse.LocalMediaExpandParseLoader

internal class ParseCompletedCallbackAdapter(
    private val callback: (Double, Double) -> Unit) : LocalMediaExpandParseLoader.Listener {
    override fun parseCompleted(one: Double, two: Double) {
        callback.invoke(one, two)
    }
}
