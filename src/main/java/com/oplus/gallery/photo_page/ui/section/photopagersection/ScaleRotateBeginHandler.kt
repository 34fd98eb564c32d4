/*
 * Slot callback for the start of a scale or rotate gesture: it logs the slot and turns on
 * immersive interaction, using the slot only in the log.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel

internal class ScaleRotateBeginHandler(private val section: PhotoPagerSection) : (Int) -> Unit {

    override fun invoke(slot: Int) {
        GLog.d("PhotoPagerSection", "[onNotifyScaleRotateBegin] changeImmersionInteractive. slot:$slot")
        (section.sectionPage.pageViewModel as PhotoViewModel).pageManagement.changeImmersionInteractive(true)
    }
}
