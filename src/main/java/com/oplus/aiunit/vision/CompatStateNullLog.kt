/*
 * Supplies a fixed log message, on call, for a null compat state code.
 */
package com.oplus.aiunit.vision

object CompatStateNullLog : () -> String? {
    override fun invoke() = "[parseCompatOptimizationState] getCompatOriginalStateCode null! try to use State<-1, -1>."
}
