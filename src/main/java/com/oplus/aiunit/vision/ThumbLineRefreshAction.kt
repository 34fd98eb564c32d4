/*
 * Callback that relayouts the photo thumb line whatever Boolean it receives.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineSection

internal class ThumbLineRefreshAction(
    private val section: PhotoThumbLineSection
) : (Boolean) -> Unit {

    override fun invoke(flag: Boolean) {
        section.relayoutThumbLine()
    }
}
