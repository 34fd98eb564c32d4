/*
 * Observes menu state by pushing each new state into the top and bottom menu decorations. It then
 * invalidates the menu, unless the section says inflation must wait, in which case it logs a
 * warning and stops.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState

/**
 * 菜单状态观察者
 */
class PhotoMenuStateObserver(
    private val section: PhotoMenuSection
) : (MenuState) -> Unit {

    override fun invoke(newState: MenuState) {
        section.topMenuDecoration.currentMenuState = newState
        section.bottomMenuDecoration.currentMenuState = newState
        // The decorations still receive the state when invalidation is skipped here.
        if (section.needPostponeMenuInflateNow()) {
            GLog.w(
                "PhotoMenuSection",
                3,
                MenuInflatePostponeLogMessage
            )
            return
        }
        section.tryInvalidateMenu("photoMenu")
    }
}
