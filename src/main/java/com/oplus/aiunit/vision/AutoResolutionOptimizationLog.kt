/*
 * Lazy log message: returns the same constant string on every invocation.
 */
package com.oplus.aiunit.vision

object AutoResolutionOptimizationLog : () -> String? {

    override fun invoke(): String? =
        "[initAutoResolutionOptimizationTask] support expressionOpt. auto optimizing wont go."
}
