/*
 * Passes the unsmooth-video flag to the playback section; a null value throws NullPointerException
 * at the !! operator.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection

class VideoUnsmoothTipsCallback(private val section: PhotoPlaybackSection) : (Boolean?) -> Unit {
    override fun invoke(isUnsmooth: Boolean?) {
        section.shouldShowVideoUnSmoothlyTips(isUnsmooth!!)
    }
}
