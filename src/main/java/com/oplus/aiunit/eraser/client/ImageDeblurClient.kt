/*
 * Runs deblurring on a Bitmap through a DeblurDetector. process puts the bitmap and timeout into a
 * DeblurAction and hands it to AIConnector's runAction. The action fills the input slot, runs the
 * detector and turns its status into a DebluringResult, which also carries errors as a code and a
 * message.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.DebluringResult
import com.oplus.aiunit.eraser.detector.DeblurDetector
import com.oplus.aiunit.eraser.slot.DeblurOutputSlot

class ImageDeblurClient(context: Context) : AIConnector<BitmapInputSlot, DeblurOutputSlot>(context, DeblurDetector(context), "ImageDeblurClient") {

    companion object;

    @JvmOverloads
    fun process(bitmap: Bitmap, timeout: Int = 20): DebluringResult? {
        AILog.d(TAG, "process runType = ${detector.unstableRunningType}")
        val action = DeblurAction()
        action.bitmap = bitmap
        action.timeout = timeout
        return runAction(action)
    }

    fun stopProcess() {
        AILog.d(TAG, "stop process: image deblur.")
        stop()
    }

    inner class DeblurAction : Action<DebluringResult?> {
        var bitmap: Bitmap? = null
        var timeout = 20

        override fun run(): DebluringResult? {
            // With no bitmap set, run returns null without touching the detector.
            val inBitmap = bitmap ?: return null
            AILog.d(TAG, "process bitmap " + inBitmap.width + " ," + inBitmap.height)
            val inputSlotBase = detector.createInputSlot()
            val inputSlot = inputSlotBase as BitmapInputSlot
            // setValue must return 0 for processing to go on; any other status turns into a
            // kErrorProcessFail result without calling the detector.
            return if (inputSlot.setValue(inBitmap, true, true) == 0) {
                inputSlot.setCustomParam("timeout", timeout.toString())
                AILog.d(TAG, "timeout: $timeout")
                val outputSlotBase = detector.createOutputSlot()
                val outputSlot = outputSlotBase as DeblurOutputSlot
                // The status from detector.process is handed to the output slot, which builds the
                // result from it.
                val debluringResult = outputSlot.getResult(
                    detector.process(inputSlot, outputSlot).value()
                )
                // A non-null input color space is copied onto the deblurred bitmap; a null one
                // leaves the output as it is.
                val inColorSpace = inBitmap.colorSpace
                if (inColorSpace != null) {
                    debluringResult.bitmap?.colorSpace = inColorSpace
                }
                AILog.d(TAG, "process result = " + (debluringResult.bitmap?.toSimpleString()) + " , " + debluringResult)
                debluringResult
            } else {
                val debluringResult = DebluringResult()
                debluringResult.code = ErrorCode.kErrorProcessFail.value()
                debluringResult.msg = "DebluringResult(), set bitmap failed."
                debluringResult
            }
        }

        /**
         * Wraps the code and message in a non-null result after the base failure handling.
         */
        override fun failure(code: ErrorCode, msg: String): DebluringResult? {
            super.failure(code, msg)
            val debluringResult = DebluringResult()
            debluringResult.code = code.value()
            debluringResult.msg = msg
            return debluringResult
        }
    }
}
