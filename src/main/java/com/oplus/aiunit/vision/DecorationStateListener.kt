/*
 * Relayouts the photo thumb line section on every decoration state change. The new state value
 * itself is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.thumblinesection.PhotoThumbLineSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState

class DecorationStateListener(private val section: PhotoThumbLineSection) : (PhotoDecorationState) -> Unit {
    override fun invoke(state: PhotoDecorationState) = section.relayoutThumbLine()
}
