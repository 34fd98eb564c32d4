/*
 * Builds a log line for a recorded playback position; a null position is written as the text null.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

internal class PositionLog(
    private val position: Long?
) : () -> Any? {
    /**
     * Log message for position recording
     */
    override fun invoke(): String? = buildString {
        append("[recordPosition]")
        append(" position=")
        append(position)
    }
}
