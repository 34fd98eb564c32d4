/*
 * Lazily builds the log line reported when the cached focus hint is updated.
 */
package com.oplus.gallery.cast_page.viewmodel

class CacheFocusHintUpdateLog(
    private val focusHint: PresentationContentViewModel.FocusHint?,
) : (() -> String) {
    override fun invoke(): String = "[checkFocusHint] updating cache focusHint=$focusHint"
}
