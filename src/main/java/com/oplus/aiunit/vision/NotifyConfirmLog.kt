/*
 * Builds, when invoked, the notifyConfirm log line showing the hasModified flag captured at
 * construction.
 */
package com.oplus.aiunit.vision

/**
 * notifyConfirm日志
 */
class NotifyConfirmLog(private val hasModified: Boolean) : () -> String? {
    override fun invoke(): String? {
        return newLogBuilder("notifyConfirm: hasModified = ").append(hasModified).toString()
    }
}
