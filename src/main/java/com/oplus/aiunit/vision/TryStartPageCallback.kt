/*
 * Calls tryStartPage on the section only when told something was deleted; false does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.concisephotopage.ui.section.reactivefold.PhotoContinuationPageSection

private class TryStartPageCallback(private val section: PhotoContinuationPageSection) : (Boolean) -> Unit {
    override fun invoke(hadDeleted: Boolean) {
        if (hadDeleted) {
            section.tryStartPage()
        }
    }
}
