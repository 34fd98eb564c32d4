/*
 * Turns a menu state callback into a refresh of the section's recycle button visibility. The
 * received state itself is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState

class RecycleBtnVisibilityUpdater(
    val section: PhotoFunctionalSection,
) : (MenuState?) -> Unit {
    override fun invoke(state: MenuState?) {
        section.updateRecycleBtnVisibility()
    }
}
