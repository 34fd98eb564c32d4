package com.oplus.aiunit.vision

/**
 * Always returns the same non-null text despite the nullable type.
 */
object ForceLoadPluginMetaLogMessage2 : () -> String? {
    override fun invoke(): String? {
        return "[shouldForceLoadPluginMeta] exit"
    }
}
