/*
 * Routes expression-optimization events to EditorGroupPhotoUIController. Completion waits for the
 * face-focus highlight animation, whose action posts ExpressionResultApply to the UI thread, and
 * that in turn updates the texture on a work thread. Failures and cancels clear the controller's
 * content.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.runOnUiThreadImmediate
import com.oplus.gallery.framework.abilities.groupphoto.GenBestFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.ResolutionFaceResult
import com.oplus.gallery.framework.abilities.groupphoto.ResultCallback

class ExpressionResultCallback(private val controller: EditorGroupPhotoUIController) : ResultCallback {
    /**
     * Fires any pending animation-finish callback before the optimizing flag drops.
     */
    override fun onCanceled() {
        controller.clearContent()
        controller.animationFinishCallback?.invoke()
        controller.isOptimizing = false
    }

    override fun onCompleted(bitmap: Bitmap?) {
        GLog.d("EditorGroupPhotoUIController", 3, ExpressionCompletedLog)
        // A skip set during processing discards the result without animating.
        if (controller.expressionHintSkipped) {
            GLog.w("EditorGroupPhotoUIController", 3, ExpressionCancelLog)
            return
        }
        //完成人脸聚焦动画后，应用优化效果
        controller.startFaceFocusHighlightAnimation(ExpressionUiDispatch(controller, bitmap))
    }

    override fun onExpressionOptFinished(expressionResult: GenBestFaceResult, isFinal: Boolean) {
        // The result is recorded and bestFaces is stored before the controller is notified.
        controller.editorGroupPhotoState?.recordExpressionResult(expressionResult)
        controller.bestFaces = expressionResult.resultList
        controller.expressionOptFinished(expressionResult, isFinal)
    }

    override fun onFaceResolutionFinished(resolutionResult: ResolutionFaceResult, isFinal: Boolean) {
        controller.faceResolutionFinished(resolutionResult, isFinal)
    }

    override fun onLoadFailed(errorCode: Int?) {
        GLog.d("EditorGroupPhotoUIController", 3, ExpressionLoadFailedLog(errorCode))
        // The error handler is posted to the UI thread, while clearContent is called on the
        // calling thread.
        runOnUiThreadImmediate { ExpressionErrorHandler(controller, errorCode).invoke() }
        controller.clearContent()
    }

    override fun onStartProcessing() {
        // The detection animation is set up only on the first start, because
        // ExpressionProcessingStart sets isOptimizing afterwards.
        if (!controller.isOptimizing) {
            //检测图片人像动画表演
            controller.shouldSetOriginBitmapSize()
            controller.updateImageRect()
            controller.startPhotoDetectAnimation()
        }
        runOnUiThreadImmediate { ExpressionProcessingStart(controller).invoke() }
    }
}
