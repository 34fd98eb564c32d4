// Stand-in for the on-device AI service SDK's parameter bundle: a plain key/value map.
package com.oplus.aiunit.core

class ParamPackage() {
    private val params = LinkedHashMap<String, Any?>()

    fun setParam(key: String, value: Any?): ParamPackage {
        synchronized(params) { params[key] = value }
        return this
    }

    fun getParam(key: String): Any? = synchronized(params) { params[key] }

    fun containsKey(key: String): Boolean = synchronized(params) { params.containsKey(key) }

    fun removeParam(key: String): Any? = synchronized(params) { params.remove(key) }

    fun keys(): Set<String> = synchronized(params) { LinkedHashSet(params.keys) }

    /** The value stored under [key] as it was given (a callback object such as an IBitmap holder). */
    fun getParamCallback(key: String): Any? = getParam(key)

    fun getParamStr(key: String): String? = getParam(key)?.toString()

    fun getParamInt(key: String): Int = when (val v = getParam(key)) {
        is Number -> v.toInt()
        is String -> v.toIntOrNull() ?: 0
        else -> 0
    }

    fun getParamLong(key: String): Long = when (val v = getParam(key)) {
        is Number -> v.toLong()
        is String -> v.toLongOrNull() ?: 0L
        else -> 0L
    }

    fun getParamFloat(key: String): Float = when (val v = getParam(key)) {
        is Number -> v.toFloat()
        is String -> v.toFloatOrNull() ?: 0f
        else -> 0f
    }

    fun getParamBoolean(key: String): Boolean = when (val v = getParam(key)) {
        is Boolean -> v
        is String -> v.toBoolean()
        is Number -> v.toInt() != 0
        else -> false
    }

    /** Copies every entry of [other] into this package, replacing values under the same keys. */
    fun mergeParam(other: ParamPackage?): ParamPackage {
        if (other != null && other !== this) {
            val copy = synchronized(other.params) { LinkedHashMap(other.params) }
            synchronized(params) { params.putAll(copy) }
        }
        return this
    }

    fun clear() = synchronized(params) { params.clear() }

    override fun toString(): String = synchronized(params) { "ParamPackage${params.keys}" }
}
