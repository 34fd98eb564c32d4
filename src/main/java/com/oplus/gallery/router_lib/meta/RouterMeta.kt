/*
 * Holds a key and an optional class name, and loads the class by that name each time routerClass
 * is read.
 */
package com.oplus.gallery.router_lib.meta

import com.oplus.gallery.foundation.util.debug.GLog

data class RouterMeta(
    val key: String,
    // class
    val clazz: String? = null
) {
    val routerClass: Class<*>?
        get() = runCatching {
            clazz?.let { Class.forName(it) }
        }.onFailure {
            GLog.e(TAG, "getClass: ", it)
        }.getOrNull()

    /**
     * Prints only the class name and leaves out key.
     */
    override fun toString(): String {
        return "RouterMeta(clazz=$clazz)"
    }

    private companion object {
        const val TAG = "RouterMeta"
    }
}
