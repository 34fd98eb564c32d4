/*
 * Forwards a Boolean change in lns support to the section's onLnsSupportChanged handler.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

internal class LnsSupportChangedRef(
    private val section: PhotoLnSSection,
) : (Boolean) -> Unit  {
    override fun invoke(p1: Boolean) {
        section.onLnsSupportChanged(p1)
    }
}
