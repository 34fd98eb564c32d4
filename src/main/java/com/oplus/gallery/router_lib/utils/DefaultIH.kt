/*
 * Invocation handler for dynamic proxies that only logs a warning and returns a default value, so
 * a call on such a proxy has no effect.
 */
package com.oplus.gallery.router_lib.utils

import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class DefaultIH : InvocationHandler {

    companion object {
        internal const val TAG: String = "ComponentCenter"
    }

    /**
     * Picks the result from the declared return type. Int::class.java and its siblings are the
     * primitive classes (int, byte and so on), so primitive returns get zero, false or the null
     * char. Boxed types, objects and void get null. Returning null for a primitive return type
     * would make the proxy call throw.
     */
    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        GLog.w(TAG, "invoke: call method <$method> in DefaultIH. It does not work!!!")
        val returnType = method.returnType
        return if (Int::class.java.isAssignableFrom(returnType)) {
            0
        } else if (Byte::class.java.isAssignableFrom(returnType)) {
            0.toByte()
        } else if (Float::class.java.isAssignableFrom(returnType)) {
            0.0f
        } else if (Double::class.java.isAssignableFrom(returnType)) {
            0.0
        } else if (Long::class.java.isAssignableFrom(returnType)) {
            0L
        } else if (Boolean::class.java.isAssignableFrom(returnType)) {
            false
        } else if (Short::class.java.isAssignableFrom(returnType)) {
            0.toShort()
        } else if (Char::class.java.isAssignableFrom(returnType)) {
            '\u0000'
        } else {
            null
        }
    }
}
