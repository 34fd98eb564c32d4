/*
 * Supplies a fixed log line for a skipped expression-error toast.
 */
package com.oplus.aiunit.vision

object ExpressionErrorToastSkipLog : () -> String? {
    override fun invoke(): String? {
        return "<handleExpressionErrorCode> cancel clicked or isOptimizing. toast skip."
    }
}
