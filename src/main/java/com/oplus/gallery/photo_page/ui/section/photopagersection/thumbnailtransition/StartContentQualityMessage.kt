/*
 * Builds, only when invoked, a message saying the start wrapper's content quality is not MEDIUM; a
 * null wrapper prints "null".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection.thumbnailtransition

internal class StartContentQualityMessage(private val drawable: ThumbnailTransitionDrawable) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[isTransitionResQuickContentQualityReady] ")
            .append("startDrawableWrapper.contentQuality = ")
            .append(drawable.startDrawableWrapper?.contentQuality)
            .append(" is not ContentQuality.MEDIUM , return")
            .toString()
    }
}
