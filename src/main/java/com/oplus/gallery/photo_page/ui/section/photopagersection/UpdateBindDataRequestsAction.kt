package com.oplus.gallery.photo_page.ui.section.photopagersection

/**
 * update the pending bindData requests of [proxy]
 */
internal class UpdateBindDataRequestsAction(
    private val proxy: PhotoSlotLoadingProxy
) : () -> Unit {
    /**
     * Each call re-runs the update on the same proxy instance.
     */
    override fun invoke() = proxy.updateBindDataRequests()
}
