/*
 * Supplies the fixed log message "cancelOptimize" every time it is invoked.
 */
package com.oplus.aiunit.vision

object CancelOptimizeLogLambda : Function0<String?> {
    override fun invoke(): String = "cancelOptimize"
}
