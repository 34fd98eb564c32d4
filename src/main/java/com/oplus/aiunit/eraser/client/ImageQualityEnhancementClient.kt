/*
 * Runs image quality enhancement on one bitmap. process copies its arguments into a fresh
 * ImageQualityEnhancementAction and passes it to runAction. The action's run fills a
 * BitmapInputSlot, attaches the focal data as string parameters and runs the detector. Errors
 * mostly come back as a result object with a code and message rather than as null, and stopProcess
 * lets a caller end work through stop().
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.data.ImageQualityEnhancementResult
import com.oplus.aiunit.eraser.detector.ImageQualityEnhancementDetector
import com.oplus.aiunit.eraser.slot.ImageQualityEnhancementOutputSlot

class ImageQualityEnhancementClient(context: Context) :
    AIConnector<BitmapInputSlot, ImageQualityEnhancementOutputSlot>(
        context, ImageQualityEnhancementDetector(context), "ImageQualityEnhancementClient"
    ) {


    @JvmOverloads
    fun process(
        bitmap: Bitmap,
        bitmapId: String,
        focalLength: Double,
        focalLength35mm: Double,
        digitalZoomRatio: Double = -1.0
    ): ImageQualityEnhancementResult? {
        AILog.d(TAG, "process runType = " + detector.unstableRunningType)
        val action = ImageQualityEnhancementAction()
        action.bitmap = bitmap
        action.bitmapId = bitmapId
        action.focalLength = focalLength
        action.focalLength35mm = focalLength35mm
        action.digitalZoomRatio = digitalZoomRatio
        return runAction(action)
    }

    fun stopProcess() {
        AILog.d(TAG, "stop process: image quality enhancement.")
        stop()
    }

    /**
     * callback
     */
    inner class ImageQualityEnhancementAction() : Action<ImageQualityEnhancementResult?> {
        var bitmap: Bitmap? = null
        var focalLength: Double = 0.0
        var focalLength35mm: Double = 0.0
        var digitalZoomRatio: Double = 0.0
        var bitmapId: String = ""

        override fun run(): ImageQualityEnhancementResult? {
            // A missing bitmap yields null, not an error result.
            if (bitmap == null) {
                return null
            }
            AILog.d(TAG, "process bitmap ${bitmap?.width} ,${bitmap?.height}")
            val inputSlot = detector.createInputSlot()
            val result: ImageQualityEnhancementResult?
            if (inputSlot.setValue(bitmap, true, true) != 0) {
                result = ImageQualityEnhancementResult()
                result.code = ErrorCode.kErrorProcessFail.value()
                result.msg = "ImageQualityEnhancementResult(), set bitmap failed."
                return result
            } else {
                // Doubles are sent as strings, so a zoom ratio of 2.0 arrives as "2.0" and the
                // default as "-1.0".
                inputSlot.setCustomParam("focalLength", focalLength.toString())
                inputSlot.setCustomParam("focalLength35mm", focalLength35mm.toString())
                inputSlot.setCustomParam("digitalZoomRatio", digitalZoomRatio.toString())
                AILog.d(
                    TAG,
                    "focalLength: $focalLength, focalLength35mm: $focalLength35mm, digitalZoomRatio: $digitalZoomRatio"
                )
                val outputSlot = detector.createOutputSlot()
                val errorCode = detector.process(inputSlot, outputSlot)
                // The detector's error code is handed to getResult, so the output slot builds the
                // result around it.
                result = outputSlot.getResult(errorCode.value())
                // When the input has a color space, it is set on the output bitmap so both share
                // it.
                bitmap?.colorSpace?.let {
                    result.bitmap?.setColorSpace(it)
                }
                AILog.d(
                    TAG,
                    "process result = " + (if (result.bitmap == null) null else result.bitmap!!.toSimpleString()) +
                            " , $result"
                )
            }
            return result
        }


        /**
         * The base failure is still called, but its return is ignored; the caller gets a result
         * holding the failure's code and message.
         */
        override fun failure(code: ErrorCode, msg: String): ImageQualityEnhancementResult? {
            super.failure(code, msg)
            val result = ImageQualityEnhancementResult()
            result.code = code.value()
            result.msg = msg
            return result
        }
    }

    companion object;
}
