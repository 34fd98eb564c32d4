/*
 * Supplies a fixed log message marking the build of all Xqip memory caches.
 */
package com.oplus.aiunit.vision

class XqipCacheBuildMessage : () -> String? {
    override fun invoke(): String? {
        return "buildAllXqipMemCache."
    }

    companion object {
        @JvmField
        val INSTANCE = XqipCacheBuildMessage()
    }
}
