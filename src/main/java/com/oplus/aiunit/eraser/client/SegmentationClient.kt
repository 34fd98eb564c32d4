/*
 * Runs image segmentation through a SegmentationDetector, optionally shrinking the input first and
 * reporting progress to a SegmentationCallback. process packs its arguments into a SegAction and
 * hands it to runAction. processAsync calls process on the detector's executor and delivers the
 * result through onComplete. While the detector runs, messenger calls feed dispatchProgress, which
 * clamps each reported value before forwarding it.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.callback.IAIMessenger
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AIImage
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.SegmentationResult
import com.oplus.aiunit.eraser.detector.SegmentationDetector
import com.oplus.aiunit.eraser.slot.SegmentationOutputSlot

class SegmentationClient(context: Context) :
    AIConnector<BitmapInputSlot, SegmentationOutputSlot>(
        context,
        SegmentationDetector(context),
        "SegmentationClient"
    ) {

    companion object {
    }

    fun dispatchProgress(callback: SegmentationCallback, fp: FramePackage) {
        // The value is clamped to 0..100, so -5 is reported as 0 and 130 as 100.
        var process = fp.getParamInt("package:process_progress")
        if (process < 0) {
            process = 0
        } else if (process > 100) {
            process = 100
        }

        AILog.d(TAG, "dispatch progress: $process")
        callback.onProgress(process)
    }

    /**
     * JvmOverloads generates Java overloads that leave out the trailing defaulted parameters.
     */
    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        compress: Boolean = true,
        callback: SegmentationCallback? = null
    ): SegmentationResult? {
        AILog.d(TAG, "process runType = ${detector.unstableRunningType}")
        val action = SegAction()
        action.bitmap = bitmap
        action.compress = compress
        action.callback = callback
        return runAction(action)
    }

    /**
     * This returns at once; progress updates and the final result, which may be null, arrive on
     * the executor thread.
     */
    fun processAsync(bitmap: Bitmap, callback: SegmentationCallback, compress: Boolean = true) {
        detector.executor.execute {
            callback.onComplete(process(bitmap, compress, callback))
        }
    }

    /**
     * Holds the arguments of one process call, which process sets before runAction. failure turns
     * an error into a SegmentationResult carrying the code and message, so the caller gets an
     * object instead of null.
     */
    inner class SegAction : Action<SegmentationResult> {

        var bitmap: Bitmap? = null
        var compress = false
        var callback: SegmentationCallback? = null

        override fun failure(
            code: ErrorCode,
            msg: String
        ): SegmentationResult {
            super.failure(code, msg)

            return SegmentationResult().apply {
                this.code = code.value()
                this.msg = msg
            }
        }

        override fun run(): SegmentationResult? {
            // A null bitmap yields a null result before any detector work.
            var input = bitmap ?: return null
            AILog.d(TAG, "process bitmap ${bitmap!!.width} ," + "${bitmap!!.height}")
            var scale = 1f
            var tmp = input
            if (compress) {
                // AIImage computes edgeScale for a target of 512. Above 1, the image is scaled by
                // its inverse: an edgeScale of 2 halves each edge and scale keeps 2. At or below
                // 1, the original is used.
                val edgeScale = AIImage.minEdgeScaleToSpecificValue(tmp.width, tmp.height, 512)
                if (edgeScale <= 1.0f) {
                    tmp = input
                } else {
                    tmp = AIImage.scale(input, 1f / edgeScale)
                    scale = edgeScale
                }
            }
            AILog.d(TAG, "process compressBitmap ${toSimpleString(tmp)} ,scale =$scale")
            var inputSlot = detector.createInputSlot() as BitmapInputSlot
            // A return value of 0 means the bitmap was accepted; any other value produces a
            // kErrorProcessFail result instead of running the detector.
            if (inputSlot.setValue(tmp, true, true) == 0) {
                if (callback != null) {
                    // The messenger is attached only when there is a callback. Each send forwards
                    // progress and answers kErrorNone.
                    inputSlot.setMessenger(object : IAIMessenger.Stub() {
                        public override fun send(fp: FramePackage): Int {
                            dispatchProgress(callback!!, fp)
                            return ErrorCode.kErrorNone.value()
                        }
                    })
                }
                var outputSlot = detector.createOutputSlot() as SegmentationOutputSlot

                var code = detector.process(inputSlot, outputSlot)
                // The status code is passed into getResult, so the result carries the detector's
                // outcome along with any bitmap.
                var result = outputSlot.getResult(code.value())
                AILog.d(TAG, "process result = ${result.bitmap?.let { toSimpleString(it) }} , ${result}")
                return result
            } else {
                return SegmentationResult().apply {
                    this.code = ErrorCode.kErrorProcessFail.value()
                    this.msg = "SegmentationResult(),set bitmap failed."
                }
            }
        }
    }
}
