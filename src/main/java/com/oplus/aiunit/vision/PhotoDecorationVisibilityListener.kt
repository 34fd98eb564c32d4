/*
 * Reacts to each decoration state change by asking the details section to update its photo tag.
 * The state value is ignored; only a fixed reason string is passed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState

internal class PhotoDecorationVisibilityListener(
    private val section: PhotoDetailsInfoSection
) : (PhotoDecorationState) -> Unit {
    override fun invoke(photoDecorationState: PhotoDecorationState) {
        section.updatePhotoTag("photoDecorationVisibility")
    }
}
