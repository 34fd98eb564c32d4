/*
 * Formats a log message on demand for a pending seek position outside the duration, together with
 * the playback info, which may print as null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

private class SeekPendingOutOfDurationLog(private val pendingPosition: Long,
                                          private val playbackInfo: PlaybackInfo?)
        : Function0<String?> {
    override operator fun invoke(): String? {
        return "[seekToPendingPositionIfNeeded] pendingPosition out of duration: pendingPosition=$pendingPosition, playbackInfo=$playbackInfo"
    }
}
