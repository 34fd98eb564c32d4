/*
 * Message supplier reporting the clone result of an extension-data migration; the result flag is
 * captured when the logger is built.
 */
package com.oplus.aiunit.vision

class ExtensionMigrateLogger(private val cloneResult: Boolean) : () -> String? {
    override fun invoke(): String? {
        return AiUnitUtils.appendBoolToString(LogMessageBuilder.newLogBuilder("[migrateExtensionData] clone result="), cloneResult, " .")
    }
}
