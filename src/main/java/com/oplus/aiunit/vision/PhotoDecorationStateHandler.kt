/*
 * Applies decoration state changes to the container section. Hide first hides the system bars, but
 * only when the state asks to hide the navigation bar, and then hides the decoration. Show always
 * shows the system bars before the decoration. Null and other states are ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState

internal class PhotoDecorationStateHandler(private val section: PhotoContainerSection) : (PhotoDecorationState?) -> Unit {
    override fun invoke(state: PhotoDecorationState?) {
        when (state) {
            is PhotoDecorationState.Hide -> {
                if (state.shouldHideNaviBar) {
                    section.hideSystemBars()
                }
                section.hideDecoration(state)
            }
            is PhotoDecorationState.Show -> {
                section.showSystemBars()
                section.showDecoration(state)
            }
            else -> Unit
        }
    }
}
