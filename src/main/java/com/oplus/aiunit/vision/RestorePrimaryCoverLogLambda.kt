/*
 * Supplies a fixed log message for the primary cover restore task.
 */
package com.oplus.aiunit.vision

object RestorePrimaryCoverLogLambda : () -> String? {
    override fun invoke(): String? = "<obtainTask> restoreToPrimaryCoverTask"
}
