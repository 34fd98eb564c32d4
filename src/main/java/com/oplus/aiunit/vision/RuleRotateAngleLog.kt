/*
 * Builds a log line with the given rule rotation angle, only when it is invoked.
 */
package com.oplus.aiunit.vision

class RuleRotateAngleLog(
    private val angle: Int,
) : () -> String? {

    override fun invoke(): String? =
        LogMessageBuilder.newLogBuilder("[notifyRuleRotateAngle] angle: ")
            .append(angle)
            .toString()
}
