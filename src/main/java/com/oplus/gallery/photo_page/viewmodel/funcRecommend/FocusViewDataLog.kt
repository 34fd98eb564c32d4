/*
 * Supplies a fixed log message about the focus view data observer when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.funcRecommend

object FocusViewDataLog : Function0<String?> {
    override fun invoke(): String? {
        return "focusViewDataObserver, observer focusViewData"
    }
}
