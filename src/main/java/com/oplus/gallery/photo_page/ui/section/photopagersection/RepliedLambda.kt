/*
 * Confirm-block action that only marks the reply confirmed and leaves the reply's outcome
 * untouched.
 */
package com.oplus.gallery.photo_page.ui.section.photopagersection

internal data object RepliedLambda : (PhotoSlotLoadingProxy.ConfirmBlock) -> Unit {
    override fun invoke(confirmBlock: PhotoSlotLoadingProxy.ConfirmBlock) {
        confirmBlock.replied()
    }
}
