package com.oplus.aiunit.vision

/**
 * Fixed message as a singleton, so nothing is allocated per log call.
 */
object RuleRotateAngleSameLog : () -> String {
    override fun invoke(): String {
        return "[notifyRuleRotateAngle] angle is same"
    }
}
