package com.oplus.gallery.photo_page.viewmodel.menucontrol

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 处理FunctionObserverAdapter
 *
 * @property function 数据变化时调用的函数
 */
internal class FunctionObserverAdapter(
    private val function: Function1<Any?, Unit>,
) : Observer<Any?>, FunctionAdapter {
    /**
     * 将变化的值交给function处理
     *
     * @param [value] 传入value
     */
    override fun onChanged(value: Any?) {
        // Forwards each value, null included, unchanged. equals and hashCode both use this
        // function, so adapters wrapping the same function count as the same observer.
        function(value)
    }

    /**
     * 比较是否为委托同一function的Observer
     *
     * @param [other] 传入other
     * @return 返回equals方法处理结果
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> &&
        other is FunctionAdapter && function == other.functionDelegate

    /**
     * 获取hashCode
     *
     * @return 返回hashCode
     */
    override fun hashCode(): Int = function.hashCode()

    /**
     * 获取functionDelegate
     *
     * @return 返回functionDelegate
     */
    override fun getFunctionDelegate(): Function<*> = function
}
