/*
 * Builds the log text for the list dialog only when invoked, including the helper's current
 * listDialog value.
 */
package com.oplus.gallery.business_lib.helper

internal class ListDialogLogMessage(
    private val confirmMsg: String?,
    private val hint: String,
    private val helper: BottomMenuHelper
) : Function0<String> {
    override fun invoke(): String {
        return  "showListDialog: confirmMsg: ${confirmMsg}, hint: $hint," +
                " fromBottomDialog: ${helper.listDialog}"
    }
}
