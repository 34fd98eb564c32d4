/*
 * Info listener that flags the OLive player as prepared once video rendering starts; returning
 * true marks every info event as handled.
 */
package com.oplus.aiunit.vision

import android.media.MediaPlayer
import com.oplus.gallery.olivesdk.player.OLiveMediaPlayerImpl

internal class OLivePlayerInfoListener(
    private val playerImpl: OLiveMediaPlayerImpl
) : MediaPlayer.OnInfoListener {

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // 3: MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
        if (what == 3) {
            playerImpl.prepared = true
        }
        return true
    }
}
