/*
 * Adapts a one-argument Kotlin function into a LiveData Observer whose equality and hash follow
 * the wrapped function.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserverAdapter(
    private val function: Function1<Any?, Unit>,
): Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?): Unit = function.invoke(value)

    override fun equals(other: Any?): Boolean {
        // Equal to any observer that also exposes a function delegate equal to this one, so
        // collections comparing by equals treat adapters over the same function as one observer.
        return other is Observer<*> && other is FunctionAdapter &&
                function == other.functionDelegate
    }

    /**
     * Kept consistent with equals by hashing the same function.
     */
    override fun hashCode(): Int = function.hashCode()

    override fun getFunctionDelegate(): Function<*> = function
}
