/*
 * Implements OnPlayCallback so that when the user agrees, playback starts through the controller's
 * playbackControl.
 */
package com.oplus.gallery.photo_page.ui.section.playback.uicontroller

import com.oplus.gallery.photo_page.ui.section.playback.overlay.OnPlayCallback

class PlayCallbackImpl(private val controller: PlaybackDefaultUIController) : OnPlayCallback {
    override fun onAgree() {
        controller.playbackControl.play()
    }

}
