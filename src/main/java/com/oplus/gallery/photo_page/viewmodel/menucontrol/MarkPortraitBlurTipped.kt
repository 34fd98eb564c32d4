/*
 * Callback placed in the portrait blur ItemTipsText. Invoking it calls
 * viewModel.hasTippedUserPortraitBlur().
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

class MarkPortraitBlurTipped(private val viewModel: PhotoMenuControlViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hasTippedUserPortraitBlur()
    }
}
