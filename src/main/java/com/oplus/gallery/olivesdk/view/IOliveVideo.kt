/*
 * The video half of an OLive view, played through a nullable OLiveMediaPlayer.
 */
package com.oplus.gallery.olivesdk.view

import com.oplus.gallery.olivesdk.player.OLiveMediaPlayer

interface IOliveVideo : IView {
    var player: OLiveMediaPlayer?

    fun isFirstFrameReady(): Boolean
}
