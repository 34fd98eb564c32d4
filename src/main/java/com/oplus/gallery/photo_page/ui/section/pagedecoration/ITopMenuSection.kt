/*
 * Contract for a section holding a PhotoTopMenu: refresh it, optionally delayed, follow app UI
 * config changes, and hide or show it.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photo_page.ui.isolatedlayer.PhotoTopMenu

interface ITopMenuSection {
    var photoTopMenu: PhotoTopMenu
    fun invalidateMenu(delay: Boolean = false)
    fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig)
    fun hide()
    fun show()
}
