/*
 * Applies a casting controller as the current player of the casting playback type on the view
 * model's playback control manager.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackControlType
import com.oplus.gallery.standard_lib.codec.player.AVController

class CastingPlaybackHandler(private val model: PhotoPlaybackViewModel) : (AVController?) -> Unit {
    override fun invoke(controller: AVController?) {
        // A null controller is replaced by AVController.EMPTY, so a non-null player is always
        // passed.
        model.playbackControlManager.changeCurrentPlayer(PlaybackControlType.CASTING_PLAYBACK, controller ?: AVController.EMPTY)
    }
}
