package com.oplus.aiunit.vision

import android.media.MediaPlayer
import android.view.View
import com.oplus.gallery.business_lib.ui.dialog.CommonVideoGuidePanelDialog
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayerImpl

/**
 * Handles a media player's prepared event for one of two targets chosen by type: 0 means a video
 * guide dialog and any other value an OLive player. The MediaPlayer argument is unused, and a
 * target that does not match type makes the cast throw.
 */
class PreparedListener(
    private val target: Any,
    private val type: Int,
) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        when (type) {
            0 -> {
                val dialog = target as CommonVideoGuidePanelDialog
                // Hide the placeholder once the guide video is ready, then start playback.
                dialog.coverView?.visibility = View.GONE
                dialog.mediaPlayer.start()
            }
            else -> {
                val player = target as OLiveMediaPlayerImpl
                // Each listener registered on the player is told in turn, in the list's iteration
                // order.
                for (listener in player.playerListeners) {
                    listener.onPrepared()
                }
            }
        }
    }
}
