/*
 * Stops OLive playback on the focused slot only while its state is VIDEO; in any other state the
 * action does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class StopOLiveIfPlayingAction(
    private val section: PhotoLnSSection,
) : () -> Unit {
    override fun invoke() {
        if (section.viewModel.olive.focusSlotOLiveState.value == OLiveState.VIDEO) {
            section.viewModel.olive.stopPlayOLive()
        }
    }
}
