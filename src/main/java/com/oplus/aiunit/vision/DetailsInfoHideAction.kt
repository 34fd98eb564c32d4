/*
 * Hides the details section's photo tag: it clears the playback-token flag, makes any tag view
 * fully transparent, then resets the tag.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection

class DetailsInfoHideAction(val section: PhotoDetailsInfoSection) : () -> Unit {
    override fun invoke() {
        section.mPlaybackTokenChanged = false
        val photoTagView = section.mPhotoTagView
        if (photoTagView != null) {
            photoTagView.alpha = 0.0f
        }
        section.resetTag()
    }
}
