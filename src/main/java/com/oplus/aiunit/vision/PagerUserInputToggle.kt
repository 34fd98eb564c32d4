/*
 * Maps a blocked flag onto the pager section: true disables user input and false enables it, each
 * tagged "super text set".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

class PagerUserInputToggle(
    private val pagerSection: PhotoPagerSection,
) : (Boolean) -> Unit {
    override fun invoke(blocked: Boolean) {
        pagerSection.setUserInputEnable(!blocked, "super text set")
    }
}
