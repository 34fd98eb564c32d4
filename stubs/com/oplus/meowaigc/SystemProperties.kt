// Stand-in for the AIGC plugin SDK's system property reader: reads android.os.SystemProperties
// through reflection (a hidden API), the default when it can't.
package com.oplus.meowaigc

object SystemProperties {
    @JvmStatic
    fun getSystemProperty(key: String, default: String): String = try {
        val cls = Class.forName("android.os.SystemProperties")
        val value = cls.getMethod("get", String::class.java, String::class.java).invoke(null, key, default) as String?
        if (value.isNullOrEmpty()) default else value
    } catch (e: ReflectiveOperationException) {
        default
    }
}
