/*
 * Forwards a change in the Olive video flag to the details section, together with the focused
 * slot's current Olive state.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection

class OliveTagUpdateAction(
    private val section: PhotoDetailsInfoSection
) : (Boolean?) -> Unit {
    override fun invoke(isOliveVideo: Boolean?) {
        // The state is read at call time, so the tag always pairs the new flag with the latest
        // state value.
        section.oliveTagUpdate(section.viewModel.olive.focusSlotOLiveState.value, isOliveVideo)
    }
}
