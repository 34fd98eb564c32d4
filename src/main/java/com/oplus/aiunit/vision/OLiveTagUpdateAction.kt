/*
 * Forwards each OLive state change to the details section, together with the current manual-play
 * flag from its view model.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection

class OLiveTagUpdateAction(private val section: PhotoDetailsInfoSection) : (OLiveState?) -> Unit {
    override fun invoke(curState: OLiveState?) {
        // The flag is read at call time, so each update pairs the new state with the latest value.
        section.oliveTagUpdate(curState, section.viewModel.olive.manualPlayFocusOLiveFormUser.value)
    }
}
