/*
 * A Runnable that stores a page index and an animate flag and passes both to the section's
 * photoPager.setSelection when it runs.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

class PhotoPagerSelectionTask(
    private val section: PhotoPagerSection,
    private val index: Int,
    private val animate: Boolean,
) : Runnable {
    override fun run() {
        section.photoPager.setSelection(index, animate)
    }
}
