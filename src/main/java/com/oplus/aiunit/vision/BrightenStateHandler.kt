/*
 * Reacts to a page operation state by adjusting EDR enter and exit rates when HDR focus is
 * supported, then turning the brighten section's renderers on or off.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState

class BrightenStateHandler(private val section: PhotoBrightenSection) : (PageOperationState) -> Unit {
    override fun invoke(state: PageOperationState) {
        // Renderers go off when all functions are disabled or the lnS view is showing; a null
        // showing value counts as not showing.
        val disable = state.contains(PageOperationState.DisableFunctionalAll) || section.viewModel.lnS.isShowingLnSView.value == true
        if (section.isHdrFocusSupported()) {
            section.adjustEdrEnterRateIfNeed()
            section.adjustEdrExitRate()
        }
        section.updateAllRenderers(!disable)
    }
}
