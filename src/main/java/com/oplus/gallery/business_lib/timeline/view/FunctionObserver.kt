/*
 * Wraps a plain Kotlin function as a LiveData Observer that passes each changed value straight to
 * that function.
 */
package com.oplus.gallery.business_lib.timeline.view

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,  FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any Observer that is also a FunctionAdapter around the same function counts as equal, so
     * removing an observer through a new wrapper can match the registered one; hashCode follows
     * the function to keep this consistent.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()

    override fun hashCode(): Int =
        function.hashCode()

    override fun onChanged(value: T) {
        function(value)
    }
}
