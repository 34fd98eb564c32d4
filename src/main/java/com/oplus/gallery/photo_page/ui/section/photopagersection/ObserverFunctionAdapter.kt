/*
 * Wraps a plain function as a lifecycle Observer that forwards each change to it.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) = function(value)

    // Adapters wrapping the same function are treated as the same observer.
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate

    /**
     * Hashes like the wrapped function, matching equals so equal adapters share a hash code.
     */
    override fun hashCode(): Int = function.hashCode()
}
