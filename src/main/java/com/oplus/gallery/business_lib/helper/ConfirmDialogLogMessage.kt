/*
 * Builds the log text for the confirm dialog only when invoked, including the helper's current
 * confirmDialog value.
 */
package com.oplus.gallery.business_lib.helper

internal class ConfirmDialogLogMessage(
    private val confirmMsg: String?,
    private val hint: String,
    private val helper: BottomMenuHelper
) : Function0<String> {
    override fun invoke(): String {
        return  "showConfirmDialog: confirmMsg: ${confirmMsg}, hint: $hint," +
                " fromCenterDialog: ${helper.confirmDialog}"
    }
}
