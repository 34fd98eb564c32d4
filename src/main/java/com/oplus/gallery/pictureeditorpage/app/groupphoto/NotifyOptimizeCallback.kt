/*
 * Forwards whether optimization can be operated to the UI controller, serving as the expression
 * optimization launch callback.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class NotifyOptimizeCallback(
    private val controller: EditorGroupPhotoUIController
) : (Boolean) -> Unit {

    override fun invoke(canOperate: Boolean) {
        controller.notifyOptimizationCanOperate(canOperate)
    }
}
