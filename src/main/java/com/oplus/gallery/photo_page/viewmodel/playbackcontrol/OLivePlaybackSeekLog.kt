/*
 * Builds the seekTo log line for OLivePlaybackControl, showing the requested seek type beside the
 * NORMAL type actually used.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.standard_lib.codec.player.AVController

internal class OLivePlaybackSeekLog(
    private val playPosition: Long,
    private val pendingSeekType: AVController.SeekType?,
    private val actualSeekType: AVController.SeekType
) : () -> String {
    override fun invoke(): String {
        return "[seekTo] position=$playPosition, pendingSeekType=$pendingSeekType, actualSeekType=$actualSeekType"
    }
}
