package com.oplus.gallery.business.renderer.olive

import com.oplus.gallery.business.drawable.olive.OLiveDrawable

/** Log text: a migration blocked because the olive doesn't change state by itself in that direction. */
class AutoChangeStateLog(private val operator: OLiveStateOperator) : () -> String {
    override fun invoke(): String =
        "[requestStateMigration] blocked by auto change flags, operatorState=${operator.operatorState}"
}

/** Log text: playback restarted from 0 as the olive has no usable play range. */
object PlayingSeekZeroLog : () -> String {
    override fun invoke(): String = "[startPlayOLive] no play range, seek to 0"
}

/** Log text: the renderer has no olive content to take the video range from. */
object VideoRangeNotOliveLog : () -> String {
    override fun invoke(): String = "[videoPlayRange] content source is not an olive"
}

/** Log text: the olive's video range is not a valid range. */
class VideoRangeTimeErrorLog(private val contentSource: OLiveDrawable) : () -> String {
    override fun invoke(): String =
        "[videoPlayRange] invalid video range: ${contentSource.videoStartUs}..${contentSource.videoEndUs} us"
}
