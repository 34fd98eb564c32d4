/*
 * Builds a one-line log message with the autoplay flag; the text is built each time the lambda is
 * invoked, not when the object is constructed.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

internal class AutoPlayConfigLog(
    private val shouldAutoPlay: Boolean
) : () -> Any? {
    /**
     * Log message for autoplay configuration changes
     */
    override fun invoke(): String? = buildString {
        append("[autoPlayConfigChanged]")
        append(" shouldAutoPlay=")
        append(shouldAutoPlay)
    }
}
