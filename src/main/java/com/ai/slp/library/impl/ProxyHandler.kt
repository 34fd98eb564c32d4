/*
 * Forwards every call made on a dynamic proxy to target by reflection. Methods returning void are
 * handed to ExecutorUtils.exec and return null at once; all others run on the caller's thread and
 * return the target's result.
 */
package com.ai.slp.library.impl

import com.ai.slp.library.utils.ExecutorUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ProxyHandler(
        val target: Any
) : InvocationHandler {

    // 执行本方法时, 只有Void 方法会异步执行
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method, args: Array<out Any>?): Any? {
        if (method.returnType == Void.TYPE) {
            ExecutorUtils.exec(Runnable {
                method.invoke(target, *(args ?: emptyArray()))
            })
            return null
        }
        try {
            return method.invoke(target, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            // The target's own exception is rethrown instead of the reflection wrapper.
            throw e.cause ?: e
        }
    }
}
