package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.standard_lib.codec.player.AVPlayer

/**
 * invoke when error triggered.
 */
internal class ErrorEventTracking(
    private val extra: Int,
    private val details: String
) : (ExtraMap) -> Unit {

    /**
     * Adds error code mapping and detailed description to the extra info map.
     */
    override fun invoke(trackPlayBackEvent: ExtraMap) {
        // Only extra is recorded, as its readable error name; the keys match InfoEventTracking, so
        // both events share one layout.
        trackPlayBackEvent.putString("extra", AVPlayer.errorCodeToString(extra))
        trackPlayBackEvent.putString("details", details)
    }
}
