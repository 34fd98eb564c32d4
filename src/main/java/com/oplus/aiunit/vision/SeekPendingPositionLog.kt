/*
 * Log message supplier for a pending seek position that falls outside the playback duration,
 * appending the position and the playback info, which may be null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PlaybackInfo

class SeekPendingPositionLog(private val pendingPosition: Long, private val playbackInfo: PlaybackInfo?) :
    Function0<String?> {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[seekToPendingPositionIfNeeded] pendingPosition out of duration: pendingPosition=")
            .append(pendingPosition).append(", playbackInfo=").append(playbackInfo).toString()
    }
}
