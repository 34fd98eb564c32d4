/*
 * Lazily builds the log noting that parseTagFlagFromJson lacks jsonKey and returns null.
 */
package com.oplus.aiunit.vision

class TagKeyMissingLog(
    val jsonKey: String?,
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("<parseTagFlagFromJson> not container key=")
            .append(jsonKey).append(" return null!").toString()
    }
}
