/*
 * Builds the error log text for a failed plugin registration, naming the meta provider path and
 * appending the throwable's message through LogAppendUtils.
 */
package com.oplus.aiunit.vision

class PluginRegisterErrorLog(
    private val metaProviderPath: String,
    private val throwable: Throwable
) : () -> String? {
    override fun invoke(): String? {
        val builder = LogTextBuilderUtils.newLogBuilder("[getIPluginInfo], try registerPlugin with metaProviderPath error. metaProviderPath = ")
            .append(metaProviderPath).append(", errorMsg = ")
        return LogAppendUtils.appendThrowableMessage(throwable, builder)
    }
}
