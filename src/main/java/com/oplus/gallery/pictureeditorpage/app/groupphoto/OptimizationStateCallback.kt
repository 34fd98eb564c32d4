/*
 * Boolean callback that passes each value to notifyOptimizationCanOperate, the same target
 * OptimizationCanOperateCallback uses.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

internal class OptimizationStateCallback(
    private val controller: EditorGroupPhotoUIController,
) : (Boolean) -> Unit {
    override fun invoke(isStart: Boolean) {
        controller.notifyOptimizationCanOperate(isStart)
    }
}
