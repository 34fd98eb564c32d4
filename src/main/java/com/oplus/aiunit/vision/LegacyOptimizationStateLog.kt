/*
 * Builds the log line from the state and version, and only when a caller invokes it.
 */
package com.oplus.aiunit.vision

class LegacyOptimizationStateLog(private val state: Int, private val version: Int) : () -> String {
    override fun invoke(): String = LogMessageBuilder
        .newLogBuilder("[parseLegacyOptimizationState] state= ")
        .append(state)
        .append(", version=")
        .append(version)
        .toString()
}
