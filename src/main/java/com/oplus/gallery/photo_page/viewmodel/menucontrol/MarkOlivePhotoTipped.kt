/*
 * Action that calls viewModel.hasTippedUserOlivePhoto() each time it is invoked.
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

class MarkOlivePhotoTipped(private val viewModel: PhotoMenuControlViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hasTippedUserOlivePhoto()
    }
}
