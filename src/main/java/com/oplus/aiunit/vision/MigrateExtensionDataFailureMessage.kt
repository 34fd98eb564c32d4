/*
 * Builds a log message for a failed extension data migration, ending with the throwable's message.
 */
package com.oplus.aiunit.vision


class MigrateExtensionDataFailureMessage(
    private val throwable: Throwable
) : Function0<String?> {
    override fun invoke(): String? = LogMessageBuilder
		.newLogBuilder("[migrateExtensionData] something is wrong, so we can not migrate: ")
		.let { LogStringHelper.appendThrowableMessage(throwable, it) }
}
