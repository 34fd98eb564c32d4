package com.oplus.gallery.bus_lib.beans

import com.oplus.gallery.bus_lib.utils.BusUtil
import java.lang.reflect.Method

class MethodInfo(
    internal val method: Method,
    val supportSticky: Boolean = false,
    private val threadMode: Int,
) {
    companion object {
        const val HASH_CODE_MAGIC = 31
    }

    /**
     * method's first parameter type.
     */
    val paramClass: Class<*>
        get() = method.parameterTypes[0]

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Only an exact MethodInfo class matches. Equality compares the method name, parameter
        // types and thread mode.
        if (other?.javaClass == MethodInfo::class.java) {
            other as MethodInfo
            return method.name == other.method.name &&
                method.parameterTypes.contentEquals(other.method.parameterTypes) &&
                threadMode == other.threadMode
        }
        return false
    }

    override fun hashCode(): Int {
        return method.hashCode() * HASH_CODE_MAGIC + threadMode
    }

    /**
     * 1: invoke on the main handler, 2: invoke on the thread handler, otherwise invoke directly.
     */
    fun invokeIt(subscriber: Any, param: Any) {
        // Modes 1 and 2 queue the call and return at once, so it runs after the bus lock is
        // released.
        when (threadMode) {
            1 ->
                BusUtil.mainHandler.post { method.invoke(subscriber, param) }
            2 ->
                BusUtil.threadHandler.post { method.invoke(subscriber, param) }
            else -> method.invoke(subscriber, param)
        }
    }
}
