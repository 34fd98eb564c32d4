/*
 * Wraps a function as a LiveData Observer and passes every value to it unchanged.
 */
package com.oplus.gallery.photo_page.ui.section.brighten

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 把方法包装成Observer，用于给LiveData添加观察者
 */
private class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equal to any observer that also exposes an equal function delegate, so wrapping the same
     * function twice gives matching observers. hashCode follows the function to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: T) {
        function(value)
    }
}
