/*
 * Lazily builds a log line ending with the optimization-allowed flag followed by ". ".
 */
package com.oplus.aiunit.vision

class OptimizeStateLog(val canOperateOptimization: Boolean) : Function0<String?> {
    override fun invoke(): String? {
        return AiUnitUtils.appendBoolToString(
            LogMessageBuilder.newLogBuilder("<notifyOptimizationCanOperate> canOperateOptimization="),
            canOperateOptimization, ". "
        )
    }
}
