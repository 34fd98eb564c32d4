/*
 * Callback that resets the photo pager section's state every time it is invoked. The Boolean
 * argument, null or not, is ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

public class PhotoPagerResetCallback(
    private val section: PhotoPagerSection
) : (Boolean?) -> Unit {

    override fun invoke(value: Boolean?) {
        section.resetPhotoPagerState()
    }
}
