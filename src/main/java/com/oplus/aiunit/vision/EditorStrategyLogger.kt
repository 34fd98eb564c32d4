/*
 * Formats the strategy ID given at construction into an enter-editor log line.
 */
package com.oplus.aiunit.vision

class EditorStrategyLogger(private val strategyID: Int) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("enterEditor: strategyID = ").append(strategyID).toString()
    }
}
