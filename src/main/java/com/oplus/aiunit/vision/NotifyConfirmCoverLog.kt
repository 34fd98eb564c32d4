/*
 * Fixed log message noting, on confirm, that the cover has been modified.
 */
package com.oplus.aiunit.vision

object NotifyConfirmCoverLog : Function0<String?> {
    override fun invoke(): String = "[notifyConfirm] hasModifiedCover"
}
