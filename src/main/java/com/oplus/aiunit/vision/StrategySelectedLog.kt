/*
 * Builds, only when invoked, the onStrategySelected log line with the strategy ID captured at
 * construction.
 */
package com.oplus.aiunit.vision

class StrategySelectedLog(
    private val strategyId: Int
) : () -> String? {
  override operator fun invoke(): String? {
    val stringBuilder = LogMessageBuilder.newLogBuilder("onStrategySelected: strategyID = ")
    stringBuilder.append(strategyId)
    return stringBuilder.toString()
  }
}
