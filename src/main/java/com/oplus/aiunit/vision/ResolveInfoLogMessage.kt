/*
 * Supplies one fixed log message, the same text on every call.
 */
package com.oplus.aiunit.vision

object ResolveInfoLogMessage : () -> String? {
    override fun invoke(): String? {
        return "contain: resolveInfo"
    }
}
