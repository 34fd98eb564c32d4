/*
 * Supplies the fixed log message for an unsupported IPU filter.
 */
package com.oplus.aiunit.vision

object ForceLoadPluginLogSupplier : () -> String? {
    override fun invoke(): String {
        return "[shouldForceLoadPluginMeta] do not support ipu filter"
    }
}
