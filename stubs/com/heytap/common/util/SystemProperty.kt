// Stand-in for the network SDK's system-property reader: reads android.os.SystemProperties by
// reflection, falling back to the default.
package com.heytap.common.util

object SystemProperty {
    @JvmStatic
    fun get(key: String, def: String): String = try {
        val c = Class.forName("android.os.SystemProperties")
        (c.getMethod("get", String::class.java, String::class.java).invoke(null, key, def) as? String) ?: def
    } catch (e: Throwable) {
        def
    }
}
