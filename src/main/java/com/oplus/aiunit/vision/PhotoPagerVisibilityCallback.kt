/*
 * Forwards a non-null visibility value to the photo pager section; a null value returns early and
 * changes nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

class PhotoPagerVisibilityCallback(private val section: PhotoPagerSection) : (Boolean?) -> Unit {
    override fun invoke(visibility: Boolean?) {
        visibility ?: return
        section.updatePhotoPagerVisibility(visibility)
    }
}
