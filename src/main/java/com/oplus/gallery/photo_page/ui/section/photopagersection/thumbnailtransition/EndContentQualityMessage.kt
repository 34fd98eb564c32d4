/*
 * Builds, only when invoked, a message saying the end wrapper's content quality is not HIGH; a
 * null wrapper prints "null".
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection.thumbnailtransition

internal class EndContentQualityMessage(private val drawable: ThumbnailTransitionDrawable) : () -> String? {
    override fun invoke(): String? {
        return StringBuilder("[isTransitionResQuickContentQualityReady] ")
            .append("endDrawableWrapper.contentQuality = ")
            .append(drawable.endDrawableWrapper?.contentQuality)
            .append(" is not ContentQuality.HIGH , return")
            .toString()
    }
}
