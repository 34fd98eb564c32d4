/*
 * Fixed log message for an expression error arriving while exiting.
 */
package com.oplus.aiunit.vision

object ExpressionErrorExitingLog : () -> String {
  override fun invoke(): String = "<handleExpressionErrorCode> current is exiting state! return"
}
