/*
 * Lazily builds a log line reporting a blacklisted passerby label id as skipped.
 */
package com.oplus.aiunit.vision

class PasserbyBlackListMessage(private val labelId: Int) : () -> String {
    override fun invoke(): String {
        return newLogBuilder("checkAiFlawDetectType, label id:")
            .appendIntString(labelId, " in passerby black list, skip")
    }
}
