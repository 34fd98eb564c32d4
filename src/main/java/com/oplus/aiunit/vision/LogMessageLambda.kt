/*
 * Returns the builder's contents at call time, so text appended later is included.
 */
package com.oplus.aiunit.vision

class LogMessageLambda(
    private val logBuilder: StringBuilder,
) : Function0<String?> {
    override fun invoke(): String {
        return logBuilder.toString()
    }
}
