/*
 * Pairs a key with an optional class name and resolves that name to a Class when asked.
 */
package com.oplus.gallery.router_lib.meta

import com.oplus.gallery.foundation.util.debug.GLog

data class ComponentMeta(
    val key: String,
    // class
    val clazz: String? = null
) {
    /**
     * Computed again on every access. A null name gives null, and an unknown name is logged and
     * also gives null.
     */
    val componentClass: Class<*>?
        get() = runCatching {
            clazz?.let { Class.forName(it) }
        }.onFailure {
            GLog.e(TAG, "getClass: ", it)
        }.getOrNull()

    override fun toString(): String {
        return "ComponentMeta(key='$key', clazz=$clazz)"
    }

    private companion object {
        const val TAG = "ComponentMeta"
    }
}
