/*
 * Supplies a fixed log message for auto optimization starting without expression optimization.
 */
package com.oplus.aiunit.vision

object AutoResolutionOptLog : () -> String {
    override fun invoke(): String {
        return "[initAutoResolutionOptimizationTask] not support expressionOpt. auto optimize start."
    }
}
