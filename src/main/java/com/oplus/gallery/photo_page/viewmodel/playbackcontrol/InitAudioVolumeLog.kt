/*
 * Builds a log line recording whether the audio volume manager was told to force mute at init,
 * formatted only when invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

internal class InitAudioVolumeLog(
    private val forceMuteWhenInit: Boolean
) : () -> Any? {
    /**
     * Log message for initializing audio volume manager
     */
    override fun invoke(): String? = buildString {
        append("[init audioVolumeManager]")
        append(" forceMuteWhenInit=")
        append(forceMuteWhenInit)
    }
}
