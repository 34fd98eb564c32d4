/*
 * Lazily builds the focus hint check log line, reading the controller's pending flag only when the
 * message is built.
 */
package com.oplus.gallery.cast_page.viewmodel

class CheckFocusHintLog(
    private val itemPath: String?,
    private val focus: Int,
    private val focusController: PresentationContentViewModel.FocusController,
) : (() -> String) {
    override fun invoke(): String = "checkFocusHint itemPath=$itemPath focus=$focus" +
            " shouldCheckFocusHint=${focusController.hintPending}"
}
