package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

/**
 * Builds text such as "[onAudioFocusChanged] hasFocus=false" only when invoked.
 */
internal class AudioFocusLog(
    private val hasFocus: Boolean
) : () -> Any? {
    /**
     * Log message for audio focus state change
     */
    override fun invoke(): String? = buildString {
        append("[onAudioFocusChanged]")
        append(" hasFocus=")
        append(hasFocus)
    }
}
