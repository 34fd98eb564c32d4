/*
 * Adapts a lambda into a LiveData Observer that passes each value to it. Equality and hash code
 * follow the wrapped lambda, not the wrapper instance.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>,
    FunctionAdapter {
    /**
     * Matches any observer adapter whose delegate equals this function.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> &&
            other is FunctionAdapter &&
            this.function == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()

    override fun getFunctionDelegate(): kotlin.Function<*> = function

    override fun onChanged(value: T) {
        function.invoke(value)
    }
}
