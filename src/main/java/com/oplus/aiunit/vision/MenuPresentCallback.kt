/*
 * Reacts to a new menu presentation for the photo menu section. If menu inflation must be
 * postponed, it logs a warning and refreshes only the bottom menu, and only when that menu is
 * shown. Otherwise it asks the section to invalidate the menu, with the reason "menuPresent".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuPresent

class MenuPresentCallback(private val section: PhotoMenuSection) : (PhotoMenuPresent) -> Unit {
    /**
     * The menuPresent argument is not read; only the section's state decides which branch runs.
     */
    override fun invoke(menuPresent: PhotoMenuPresent) {
        if (section.needPostponeMenuInflateNow()) {
            GLog.w("PhotoMenuSection", 3, MenuPostponeLog)
            if (section.shouldShowBottomMenu()) {
                section.bottomMenuDecoration.invalidateMenu()
            }
        } else {
            section.tryInvalidateMenu("menuPresent")
        }
    }

    object MenuPostponeLog : () -> String {
        override fun invoke(): String {
            return ("[subscribeLiveDataFromViewModel] menuInflate need postpone. menuPresent.invalidateMenu cancel! ")
        }
    }
}
