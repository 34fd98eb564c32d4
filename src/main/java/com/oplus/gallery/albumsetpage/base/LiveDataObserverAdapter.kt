/*
 * Turns a Kotlin lambda into a LiveData Observer whose equality and hash code follow the wrapped
 * lambda.
 */
package com.oplus.gallery.albumsetpage.base

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter<T>(private val callback: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(t: T) {
        callback(t)
    }

    override fun getFunctionDelegate(): Function<*> = callback

    override fun equals(o: Any?): Boolean {
        // Only another Observer that is also a FunctionAdapter can match, so a new adapter around
        // the same lambda instance equals this one.
        if (o is Observer<*> && o is FunctionAdapter) {
            return functionDelegate == o.functionDelegate
        }
        return false
    }

    override fun hashCode() = functionDelegate.hashCode()
}
