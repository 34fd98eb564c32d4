/*
 * Runs the given block only when the features report no slide-show present support; otherwise the
 * block is skipped and nothing happens.
 */
package com.oplus.gallery.photo_page.viewmodel.inputarguments

internal class SlideShowPresentGuard(
    private val feature: PhotoInputArgumentsViewModel.Features
) : (() -> Unit) -> Unit {

    override fun invoke(block: () -> Unit) {
        if (!feature.isSupportSlideShowPresent) {
            block.invoke()
        }
    }
}
