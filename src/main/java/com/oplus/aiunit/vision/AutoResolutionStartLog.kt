/*
 * Supplies a constant log message for the start of face auto-optimization, shared through the
 * INSTANCE object.
 */
package com.oplus.aiunit.vision

class AutoResolutionStartLog : () -> String {
    override fun invoke(): String =
        "[initAutoResolutionOptimizationTask] face auto optimize start."

    companion object {
        @JvmField
        val INSTANCE = AutoResolutionStartLog()
    }
}
