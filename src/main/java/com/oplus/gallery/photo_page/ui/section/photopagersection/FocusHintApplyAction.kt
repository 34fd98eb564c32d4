/*
 * Defers applying a focus hint: when invoked, it calls the section's handleFocusHint with the
 * captured hint.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoFocusHint

/**
 * 应用 focusHint 的 lambda。
 */
private class FocusHintApplyAction(
    val section: PhotoPagerSection,
    val hint: PhotoFocusHint,
) : Function0<Unit> {
    override fun invoke() {
        with(section) {
            handleFocusHint(hint)
        }
    }
}
