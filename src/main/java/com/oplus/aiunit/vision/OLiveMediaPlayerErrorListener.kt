/*
 * Error listener that marks the OLive player unprepared and passes the error code to each
 * registered listener.
 */
package com.oplus.aiunit.vision

import android.media.MediaPlayer
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayerImpl

class OLiveMediaPlayerErrorListener(private val player: OLiveMediaPlayerImpl) :
    MediaPlayer.OnErrorListener {

    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        player.prepared = false
        for (listener in player.listeners) {
            listener.onError(what)
        }
        // Returning true marks the error as handled, so MediaPlayer does not call its completion
        // listener afterwards.
        return true
    }
}
