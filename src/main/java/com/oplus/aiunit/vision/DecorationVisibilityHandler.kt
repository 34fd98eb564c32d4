/*
 * Applies a PhotoDecorationState to the photo menu section. When decorations should show, it
 * brings back the temporarily dismissed menu tips and then refreshes the menus. When they should
 * hide, it closes the bubble window and dismisses the tips for now. The log text for each case
 * comes from a singleton lambda passed to GLog.d.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState

class DecorationVisibilityHandler(private val section: PhotoMenuSection) : (PhotoDecorationState) -> Unit {
    override fun invoke(state: PhotoDecorationState) {
        if (state.shouldShow) {
            GLog.d("PhotoMenuSection") { ShowDecorationLog() }
            // Tips are restored only while the page is presented, but updateMenus runs either way.
            if (section.isPagePresented()) {
                section.menuTextTips.restoreTemporaryDismiss()
            }
            section.updateMenus()
        } else {
            GLog.d("PhotoMenuSection") { HideDecorationLog() }
            section.bubbleWindowDecoration.dismiss()
            // Using temporaryDismiss rather than a full dismiss lets a later show state bring the
            // tips back with restoreTemporaryDismiss.
            section.menuTextTips.temporaryDismiss()
        }
    }

    object ShowDecorationLog : () -> String {
        override fun invoke(): String {
            return "[subscribeLiveDataFromViewModel] photoDecorationVisibility update will show decoration."
        }
    }

    object HideDecorationLog : () -> String {
        override fun invoke(): String {
            return "[subscribeLiveDataFromViewModel] photoDecorationVisibility update should hide decoration."
        }
    }
}
