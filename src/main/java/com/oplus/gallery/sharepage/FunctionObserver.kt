package com.oplus.gallery.sharepage

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * A LiveData.Observer that delegates the change event to specified function
 *
 * @param function 数据变化时回调的函数
 */
class FunctionObserver(private val function: (value: Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    // 以委托的函数判断相等
    override fun equals(other: Any?): Boolean {
        // Two observers are equal when they wrap the same function, so a new wrapper matches one
        // already registered.
        return other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()
    }

    /**
     * Hash uses the same function as equals, keeping the two consistent.
     */
    override fun hashCode(): Int = function.hashCode()
}
