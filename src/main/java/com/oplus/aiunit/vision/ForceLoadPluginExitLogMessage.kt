/*
 * Supplies one fixed log message for the force-load exit point.
 */
package com.oplus.aiunit.vision

object ForceLoadPluginExitLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[shouldForceLoadPluginMeta] exit"
    }
}
