/*
 * Builds the seekTo log line for casting playback; isSeeking is read from the control only when
 * invoke runs, so the line shows the seeking state at logging time.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.standard_lib.codec.player.AVController

internal class CastingSeekLog(
    private val playPosition: Long,
    private val pendingSeekType: AVController.SeekType?,
    private val that: PhotoCastingPlaybackControl
) : () -> String {
    override fun invoke(): String {
        return "[seekTo] position=$playPosition seekType=$pendingSeekType isSeeking=${that.isSeeking}"
    }
}
