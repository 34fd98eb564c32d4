/*
 * Builds a log line tagged for onFaceResolutionFinished that carries the hasExpressionOpt flag.
 */
package com.oplus.aiunit.vision

class ExpressionOptLogMessage(private val hasExpressionOpt: Boolean) : () -> String {

    override fun invoke(): String {
        return StringBuilder(
            "<onFaceResolutionFinished> "
        ).append("hasExpressionOpt=").append(hasExpressionOpt).toString()
    }
}
