/*
 * No-argument function object that reapplies the controller's UI attributes using its current
 * operation state.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class GroupPhotoUiUpdateAction(
    private val controller: EditorGroupPhotoUIController,
) : () -> Unit {
    override fun invoke() {
        controller.updateUIAttributes(controller.currentOptState)
    }
}
