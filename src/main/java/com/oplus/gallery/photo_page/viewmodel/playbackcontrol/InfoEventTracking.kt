package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

/**
 * invoke when info triggered.
 */
internal class InfoEventTracking(
    private val extra: Int,
    private val details: String
) : (ExtraMap) -> Unit {

    /**
     * Adds info code mapping and detailed description to the extra info map.
     */
    override fun invoke(trackPlayBackEvent: ExtraMap) {
        // Same keys as ErrorEventTracking, but extra is mapped to its info-code name instead of an
        // error name.
        trackPlayBackEvent.putString("extra", AVPlayer.infoCodeToString(extra))
        trackPlayBackEvent.putString("details", details)
    }
}
