/*
 * Lazily builds a log message from the confirm text, the hint and the helper's confirm dialog.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.helper.BottomMenuHelper

class ConfirmTimerDialogLog(
    private val confirmMsg: String?,
    private val hint: String?,
    private val receiver: BottomMenuHelper
) : () -> String? {
    /**
     * Null values print as null, and the dialog is read at call time.
     */
    override fun invoke(): String {
        return "showConfirmTimerDialog: confirmMsg: " + confirmMsg + ", hint: " + hint + ", fromCenterDialog: " + this.receiver.confirmDialog
    }
}
