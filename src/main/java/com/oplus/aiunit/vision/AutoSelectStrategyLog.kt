/*
 * Builds a log line for an auto-select strategy that is not in the AI menu list and was skipped,
 * including the strategy value.
 */
package com.oplus.aiunit.vision

class AutoSelectStrategyLog(private val autoSelectStrategy: Int) : () -> String {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder(
            "[autoSelectIfNeed] inputStrategy not in AIMenuList! autoSelect skip. strategy="
        ).append(autoSelectStrategy).toString()
    }
}
