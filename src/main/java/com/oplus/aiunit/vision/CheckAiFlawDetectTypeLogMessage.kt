/*
 * Builds, on demand, the log line for a label id that is skipped by the reflection black list.
 */
package com.oplus.aiunit.vision

class CheckAiFlawDetectTypeLogMessage(
    private val labelId: Int
) : () -> String? {
    override fun invoke(): String {
        return "checkAiFlawDetectType, label id:$labelId in reflection black list, skip"
    }
}
