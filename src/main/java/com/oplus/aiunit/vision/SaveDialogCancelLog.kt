/*
 * Message supplier noting that the save dialog's cancel button was clicked.
 */
package com.oplus.aiunit.vision

object SaveDialogCancelLog : () -> String? {
    override fun invoke(): String? = "[showSaveDialogIfNeed] cancel clicked."
}
