/*
 * Formats a log line recording whether the language changed, for the shouldForceLoadPluginMeta
 * check.
 */
package com.oplus.aiunit.vision

class ForceLoadPluginMetaLogMessage(
    private val isLanguageChanged: Boolean,
) : () -> String {
    override fun invoke(): String = StringBuilder("[shouldForceLoadPluginMeta] ").run {
        append("isLanguageChanged=")
            .append(isLanguageChanged)
            .toString()
    }
}
