/*
 * Sets the controller's optimizing flag, then enters the processing state for the resolution
 * option, callable as a plain function.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

// 开始处理时进入分辨率优化状态
//
// @param controller 合照编辑 UI 控制器
class EnterResolutionOptimizeAction(
    private val controller: EditorGroupPhotoUIController,
) : () -> Unit {
    override fun invoke() {
        controller.isOptimizing = true
        controller.enterOptimizeProcessingState(GPOptimizationOption.OPTION_RESOLUTION)
    }
}
