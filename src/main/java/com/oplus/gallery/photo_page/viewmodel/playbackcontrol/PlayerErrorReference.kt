/*
 * Adapts the player error callback to the view model: each call passes controller, what, extra and
 * details unchanged to onPlayerError on the held view model.
 */
package com.oplus.gallery.photo_page.viewmodel.playbackcontrol

import com.oplus.gallery.standard_lib.codec.player.AVController

internal class PlayerErrorReference(
    private val receiver: PhotoPlaybackViewModel
) : (AVController, Int, Int, String) -> Unit {

    /**
     * Invoked when an error occurs in the player.
     */
    override fun invoke(
        controller: AVController,
        what: Int,
        extra: Int,
        details: String
    ) = receiver.onPlayerError(controller, what, extra, details)
}
