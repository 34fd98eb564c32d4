/*
 * Decides whether to start expression optimization for a group photo and reports the result
 * through canOperateOptimization. If the original state already shows expression optimization, it
 * reports false and restores the UI at once, on the calling thread. Otherwise it posts a task to
 * the UI thread. That task reads the controller's current group photo state. It falls back the
 * same way when that state is null or the image is not supported, and otherwise hands the callback
 * to launchExpressionOptimize.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThread
import com.oplus.gallery.framework.abilities.groupphoto.GroupPhotoOptState
import com.oplus.gallery.pictureeditorpage.app.groupphoto.EditorGroupPhotoUIController

private const val TAG = "EditorGroupPhotoUIController"

internal class AutoResolutionOptimizer(
    private val canOperateOptimization: (Boolean) -> Unit,
    private val controller: EditorGroupPhotoUIController
) : (GroupPhotoOptState, Boolean) -> Unit {

    override fun invoke(originalOptState: GroupPhotoOptState, isAutoResolution: Boolean) {
        if (originalOptState.isExpressionOptShowing()) {
            GLog.w(TAG, 3, OptimizedSkipMessage)
            canOperateOptimization(false)
            // 恢复原始状态对应的ui
            controller.updateUIAttributes(originalOptState)
            return
        }

        // The checks below run later on the UI thread, so editorGroupPhotoState is read when the
        // task runs, not when invoke is called.
        runOnUiThread {
            ResolutionOptimizeTask(controller, canOperateOptimization, originalOptState).invoke()
        }
    }

    /**
     * Gives the skip log text to GLog as a function object.
     */
    private object OptimizedSkipMessage : () -> String? {
        override fun invoke(): String {
            return "<autoStartResolutionOptimization> the main photo is optimized, no need to optimize."
        }
    }

    private class ResolutionOptimizeTask(
        private val controller: EditorGroupPhotoUIController,
        private val canOperateOptimization: (Boolean) -> Unit,
        private val originalOptState: GroupPhotoOptState
    ) : () -> Unit {

        override fun invoke() {
            val groupPhotoState = controller.editorGroupPhotoState
            if (groupPhotoState == null) {
                GLog.e(TAG, 3, GroupStateNullMessage)
                canOperateOptimization(false)
                controller.updateUIAttributes(originalOptState)
                return
            }
            // 检测图片支持性
            if (groupPhotoState.isSupportExpressionOpt.not()) {
                GLog.w(TAG, 3, ImageNotSupportedMessage)
                canOperateOptimization(false)
                // 恢复原始状态对应的ui
                controller.updateUIAttributes(originalOptState)
                return
            }

            // 启动优化
            groupPhotoState.launchExpressionOptimize(canOperateOptimization)
        }

        private object GroupStateNullMessage : () -> String? {
            override fun invoke(): String {
                return "<autoStartResolutionOptimization> groupPhotoState is null, skip optimize."
            }
        }

        private object ImageNotSupportedMessage : () -> String? {
            override fun invoke(): String {
                return "[autoStartResolutionOptimization] image not support resolution opt! opt skip."
            }
        }
    }
}
