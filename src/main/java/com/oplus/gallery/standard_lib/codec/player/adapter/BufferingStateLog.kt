/*
 * Builds a buffering-state log message lazily: the class implements () -> String, so the text is
 * put together only when something invokes it.
 */
package com.oplus.gallery.standard_lib.codec.player.adapter

import androidx.media3.session.MediaController
import com.oplus.tblplayer.utils.LogUtil

internal class BufferingStateLog(
    private val wrapper: SessionPlayerWrapper,
    private val playbackState: Int,
    private val player: MediaController,
) : () -> String {

    /**
     * playbackState is fixed at construction and turned into a readable name, but buffering and
     * playerState are read from the wrapper on each call, so a delayed invoke shows newer values.
     */
    override fun invoke(): String = StringBuilder()
        .append("[notifyBufferingInfoChangedIfNeed] ,isBuffering=")
        .append(wrapper.buffering)
        .append(",playbackState=")
        .append(LogUtil.getExoPlayerStateString(playbackState))
        .append(" ,playerState=")
        .append(wrapper.playerState)
        .append(' ')
        .append(player)
        .toString()
}
