/*
 * Touch-outside handler that records a cancel event for the selected items, negates the next
 * immersion change, reports the long press as cancelled, and hides the result view with the
 * reason.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class LnSTouchOutsideCallback(
    private val section: PhotoLnSSection
) : (String) -> Unit {
    override fun invoke(reason: String) {
        section.track().trackLnSOperationEvent("cancel", section.liftAndShiftEffect.allSelectItems)
        section.photoPagerSection?.negateNextImmersionChange(true)
        section.viewModel.lnS.notifyOliveLongPressCanceled()
        section.hideLnsResultView("onTouchOutSideCallback reason=$reason")
    }
}
