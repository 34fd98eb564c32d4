/*
 * Supplies the constant log text for finishing the activity.
 */
package com.oplus.aiunit.vision

/**
 * finishActivity 日志消息。
 */
object FinishActivityLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[finishActivity]"
    }
}
