/*
 * Lazily builds the log line reported when the temporary focus hint is updated.
 */
package com.oplus.gallery.cast_page.viewmodel

class TmpFocusHintUpdateLog(
    private val tmpFocusHint: PresentationContentViewModel.FocusHint,
) : (() -> String) {
    override fun invoke(): String {
        return "[checkFocusHint] updating tmp  focusHint=$tmpFocusHint"
    }
}
