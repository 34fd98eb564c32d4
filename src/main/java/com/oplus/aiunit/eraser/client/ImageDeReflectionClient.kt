/*
 * Runs reflection removal on a Bitmap through a DeReflectionDetector. process puts the bitmap and
 * timeout into a DeReflectionAction and runs it through AIConnector's runAction. The action fills
 * the detector's input slot, runs the detector into an output slot and turns the status code into
 * a DeReflectionResult.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.DeReflectionResult
import com.oplus.aiunit.eraser.detector.DeReflectionDetector
import com.oplus.aiunit.eraser.slot.DeReflectionOutputSlot

class ImageDeReflectionClient(context: Context) : AIConnector<BitmapInputSlot, DeReflectionOutputSlot>(context, DeReflectionDetector(context), "ImageDeReflectionClient") {

    companion object;

    /**
     * Java callers get an overload whose timeout defaults to 20.
     */
    @JvmOverloads
    fun process(bitmap: Bitmap, timeout: Int = 20): DeReflectionResult? {
        AILog.d(TAG, "process runType = ${detector.unstableRunningType}")
        val action = DeReflectionAction()
        action.bitmap = bitmap
        action.timeout = timeout
        return runAction(action)
    }

    fun stopProcess() {
        AILog.d(TAG, "stop process: image deReflection.")
        stop()
    }

    inner class DeReflectionAction : Action<DeReflectionResult?> {
        var bitmap: Bitmap? = null
        var timeout = 20

        override fun run(): DeReflectionResult? {
            // Without a bitmap, nothing is sent to the detector and the caller receives null, not
            // a coded result.
            val inBitmap = bitmap ?: return null
            AILog.d(TAG, "process bitmap " + inBitmap.width + " ," + inBitmap.height)
            val inputSlotBase = detector.createInputSlot()
            val inputSlot = inputSlotBase as BitmapInputSlot
            // Only a zero status from setValue lets the detector run; any other value produces a
            // kErrorProcessFail result.
            return if (inputSlot.setValue(inBitmap, true, true) == 0) {
                // The timeout travels to the detector as a string custom parameter on the input
                // slot.
                inputSlot.setCustomParam("timeout", timeout.toString())
                AILog.d(TAG, "timeout: $timeout")
                val outputSlotBase = detector.createOutputSlot()
                val outputSlot = outputSlotBase as DeReflectionOutputSlot
                val deReflectionResult = outputSlot.getResult(
                    detector.process(inputSlot, outputSlot).value()
                )
                // When the input has a color space, the output bitmap takes it; otherwise the
                // output keeps its own.
                val inColorSpace = inBitmap.colorSpace
                if (inColorSpace != null) {
                    deReflectionResult.bitmap?.colorSpace = inColorSpace
                }
                AILog.d(TAG, "process result = " + (deReflectionResult.bitmap?.toSimpleString()) + " , " + deReflectionResult)
                deReflectionResult
            } else {
                val deReflectionResult = DeReflectionResult()
                deReflectionResult.code = ErrorCode.kErrorProcessFail.value()
                deReflectionResult.msg = "DeReflectionResult(), set bitmap failed."
                deReflectionResult
            }
        }

        /**
         * Base failure handling runs first, then the code and message are returned in a fresh
         * result.
         */
        override fun failure(code: ErrorCode, msg: String): DeReflectionResult? {
            super.failure(code, msg)
            val deReflectionResult = DeReflectionResult()
            deReflectionResult.code = code.value()
            deReflectionResult.msg = msg
            return deReflectionResult
        }
    }
}
