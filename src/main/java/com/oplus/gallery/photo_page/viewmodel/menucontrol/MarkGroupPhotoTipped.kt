/*
 * Callback placed in the group photo ItemTipsText. Invoking it calls
 * viewModel.hasTippedUserGroupPhoto().
 */
package com.oplus.gallery.photo_page.viewmodel.menucontrol

class MarkGroupPhotoTipped(private val viewModel: PhotoMenuControlViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.hasTippedUserGroupPhoto()
    }
}
