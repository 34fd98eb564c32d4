/*
 * Supplies a deferred log message for showDialogAndNotWarning listing the confirm message, the
 * hint and the helper's confirmDialog value; null strings are printed as "null".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.helper.BottomMenuHelper

class ShowDialogLog(
    private val confirmMsg: String?,
    private val hint: String?,
    private val helper: BottomMenuHelper
) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("showDialogAndNotWarning: ")
            .append("confirmMsg: ").append(confirmMsg)
            .append(", hint: ").append(hint)
            .append(", fromCenterDialog: ").append(helper.confirmDialog)
            .toString()
    }
}
