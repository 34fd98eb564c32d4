/*
 * Slot callback that turns on immersive interaction on the photo page whenever it fires, ignoring
 * which slot triggered it.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

class ImmersionEnabler(private val section: PhotoPagerSection) : (Int) -> Unit {

    override fun invoke(slot: Int) {
        (section.sectionPage.pageViewModel as PhotoViewModel).pageManagement.changeImmersionInteractive(true)
    }
}
