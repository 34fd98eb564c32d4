/*
 * When invoked, cancels the job through the view model's lnS object, then asks the section to hide
 * its result view, both tagged onHandUpCallback.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

class HandUpCallbackLambda(
    private val handler: PhotoLnSTouchEventHandler,
    private val section: PhotoLnSSection
) : () -> Unit {
    override fun invoke() {
        with(handler.viewModel.lnS) {
            cancelLnsJob("onHandUpCallback")
            section.hideLnsResultView("onHandUpCallback")
        }
    }
}
