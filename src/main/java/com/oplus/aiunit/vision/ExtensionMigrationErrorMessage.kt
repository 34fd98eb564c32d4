/*
 * Builds, on each call, the log text for a failed extension data migration: a fixed prefix
 * followed by the throwable's message.
 */
package com.oplus.aiunit.vision

class ExtensionMigrationErrorMessage(private val throwable: Throwable) : () -> String? {
    override fun invoke(): String? {
        return ListAppender.appendThrowableMessage(throwable, LogMessageBuilder.newLogBuilder("[migrateExtensionData] something is wrong, so we can not migrate: "))
    }
}
