/*
 * Wraps the flag in ForceRefreshRendererAction and hands it to foreachSlotRenderer of the
 * section's photo pager; nothing runs when photoPagerSection is null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection

class BrightenForceRefreshCallback(private val section: PhotoBrightenSection) : (Boolean) -> Unit {
    override fun invoke(forceRefresh: Boolean) {
        section.photoPagerSection?.foreachSlotRenderer(ForceRefreshRendererAction(forceRefresh))
    }
}
