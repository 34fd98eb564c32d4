/*
 * Boolean callback that passes each value unchanged to the controller's optimization can-operate
 * notification.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class OptimizationCanOperateCallback(
    private val controller: EditorGroupPhotoUIController,
) : (Boolean) -> Unit {
    override fun invoke(isStart: Boolean) {
        controller.notifyOptimizationCanOperate(isStart)
    }
}
