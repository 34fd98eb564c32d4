/*
 * Runs image blur processing through a BlurDetector on a Bitmap or a HardwareBuffer. Each process
 * call fills a BlurAction and passes it to AIConnector's runAction. The action's run builds the
 * detector's input and output slots, feeds in the image and timeout, and reads back a BlurResult.
 * Failures become results that carry a code and a message.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap
import android.hardware.HardwareBuffer
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.BlurResult
import com.oplus.aiunit.eraser.detector.BlurDetector
import com.oplus.aiunit.eraser.slot.BlurOutputSlot

class ImageBlurClient(context: Context) : AIConnector<BitmapInputSlot, BlurOutputSlot>(context, BlurDetector(context), "ImageBlurClient") {

    companion object;

    /**
     * JvmOverloads gives Java callers an overload without timeout, which then defaults to 20.
     */
    @JvmOverloads
    fun process(bitmap: Bitmap, timeout: Int = 20): BlurResult? {
        AILog.d(TAG, "process runType = ${detector.unstableRunningType}")
        val action = BlurAction()
        action.bitmap = bitmap
        action.timeout = timeout
        return runAction(action)
    }

    @JvmOverloads
    fun process(bitmap: HardwareBuffer, timeout: Int = 20): BlurResult? {
        AILog.d(TAG, "process runType = ${detector.unstableRunningType}")
        val action = BlurAction()
        action.hardwareBuffer = bitmap
        action.timeout = timeout
        return runAction(action)
    }

    fun stopProcess() {
        AILog.d(TAG, "stop process: image blur.")
        stop()
    }

    inner class BlurAction : Action<BlurResult?> {
        var bitmap: Bitmap? = null
        var hardwareBuffer: HardwareBuffer? = null
        var timeout = 20

        override fun run(): BlurResult? {
            // With neither a bitmap nor a hardware buffer set, run returns null instead of an
            // error result, so callers must handle both null and error codes.
            val inBitmap = bitmap ?: hardwareBuffer?.let {
                // If both inputs are set, the bitmap wins. A buffer is wrapped and copied into an
                // ARGB_8888 bitmap, and a null from either call also ends in a null return.
                Bitmap.wrapHardwareBuffer(it, null)?.copy(Bitmap.Config.ARGB_8888, false)
            } ?: return null
            AILog.d(TAG, "process bitmap " + inBitmap.width + " ," + inBitmap.height)
            val inputSlotBase = detector.createInputSlot()
            val inputSlot = inputSlotBase as BitmapInputSlot
            // A nonzero status from setValue skips the detector entirely and yields a
            // kErrorProcessFail result.
            return if (inputSlot.setValue(inBitmap, true, true) == 0) {
                inputSlot.setCustomParam("timeout", timeout.toString())
                AILog.d(TAG, "timeout: $timeout")
                val outputSlotBase = detector.createOutputSlot()
                val outputSlot = outputSlotBase as BlurOutputSlot
                val blurResult = outputSlot.getResult(
                    detector.process(inputSlot, outputSlot).value()
                )
                // When the input has a color space, the output bitmap takes it; otherwise the
                // output keeps its own.
                val inColorSpace = inBitmap.colorSpace
                if (inColorSpace != null) {
                    blurResult.bitmap?.colorSpace = inColorSpace
                }
                AILog.d(TAG, "process result = " + (blurResult.bitmap?.toSimpleString()) + " , " + blurResult)
                blurResult
            } else {
                val result = BlurResult()
                result.code = ErrorCode.kErrorProcessFail.value()
                result.msg = "DebluringResult(), set bitmap failed."
                result
            }
        }

        /**
         * Unlike the null return in run, this path always yields a non-null result holding the
         * code and message, after the base failure handling runs.
         */
        override fun failure(code: ErrorCode, msg: String): BlurResult? {
            super.failure(code, msg)
            val result = BlurResult()
            result.code = code.value()
            result.msg = msg
            return result
        }
    }
}
