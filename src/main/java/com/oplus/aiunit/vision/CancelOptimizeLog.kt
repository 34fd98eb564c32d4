/*
 * Message supplier that always returns the fixed text for cancelling optimization.
 */
package com.oplus.aiunit.vision

object CancelOptimizeLog : () -> String? {
    override fun invoke(): String? = "cancelOptimize"
}
