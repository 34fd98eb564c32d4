/*
 * Supplies a fixed log message marking entry into shouldForceLoadPluginMeta.
 */
package com.oplus.aiunit.vision

internal object ShouldForceLoadLog : () -> String? {
    override fun invoke(): String = "[shouldForceLoadPluginMeta] enter"
}
