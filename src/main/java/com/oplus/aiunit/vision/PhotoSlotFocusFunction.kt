package com.oplus.aiunit.vision

import com.oplus.gallery.cshot_page.ui.section.cshotpagersection.CShotPagerSection

/**
 * Forwards an index to the pager section's notifyPhotoSlotFocusChanged, as an (Int) -> Unit
 * callback.
 */
class PhotoSlotFocusFunction(
    private val section: CShotPagerSection,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        section.notifyPhotoSlotFocusChanged(index)
    }
}
