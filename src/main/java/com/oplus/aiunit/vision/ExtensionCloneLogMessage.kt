/*
 * Supplies a log line with the extension data clone result.
 */
package com.oplus.aiunit.vision

class ExtensionCloneLogMessage(private val cloneResult: Boolean) : () -> String? {
    override fun invoke(): String = "[migrateExtensionData] clone result=" + cloneResult + " ."
}
