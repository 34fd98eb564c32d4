/*
 * On scroll, records a cancel event carrying every currently selected lift-and-shift item, then
 * hides the result view with the reason "onScrollCallback".
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection

class LnSCancelScrollCallback(private val section: PhotoLnSSection) : Function0<Unit> {
    override fun invoke() {
        section.track().trackLnSOperationEvent("cancel", section.liftAndShiftEffect.allSelectItems)
        section.hideLnsResultView("onScrollCallback")
    }
}
