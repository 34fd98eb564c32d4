/*
 * Forwards the optimization engine's callback events to the group-photo controller. On start,
 * entering the resolution state is wrapped in runOnUiThreadImmediate, and sizing, layout and the
 * detect animation follow. On completion, the returned bitmap is stored and applied only when the
 * face-scan highlight animation calls back. Cancel and load failure both clear content and reset
 * isOptimizing, and failure also raises a toast action on the UI thread. Expression and resolution
 * results pass straight through with their isFinal flag.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.ResolutionFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.ResultCallback

// 合照优化处理的状态回调，将各阶段结果转发给控制器
//
// @param controller 合照编辑 UI 控制器
class GroupPhotoStatusCallback(
    private val controller: EditorGroupPhotoUIController,
) : ResultCallback {
    override fun onCanceled() {
        controller.isOptimizing = false
        controller.clearContent()
        controller.animationFinishCallback?.invoke()
    }

    override fun onCompleted(bitmap: Bitmap?) {
        GLog.d("EditorGroupPhotoUIController", 3) { "<groupPhotoStatusCallback> onCompleted." }
        // A null bitmap is ignored: nothing is stored, no animation starts, and isOptimizing is
        // left unchanged.
        if (bitmap != null) {
            controller.setCleanFaceBitmap(bitmap)
            val highlightAnimation: () -> Unit = HighlightAnimationAction(controller, bitmap)
            controller.startFaceScanHighlightAnimation(highlightAnimation)
        }
    }

    override fun onExpressionOptFinished(expressionResult: GenBestFaceResult, isFinal: Boolean) {
        controller.expressionOptFinished(expressionResult, isFinal)
    }

    override fun onFaceResolutionFinished(resolutionResult: ResolutionFaceResult, isFinal: Boolean) {
        controller.faceResolutionFinished(resolutionResult, isFinal)
    }

    override fun onLoadFailed(errorCode: Int?) {
        controller.clearContent()
        controller.isOptimizing = false
        runOnUiThreadImmediate { LoadFailedToastAction(controller).invoke() }
    }

    override fun onStartProcessing() {
        // Only the state entry is wrapped here; the three calls below are made directly.
        runOnUiThreadImmediate { EnterResolutionOptimizeAction(controller).invoke() }
        controller.shouldSetOriginBitmapSize()
        controller.updateImageRect()
        controller.startPhotoDetectAnimation()
    }
}
