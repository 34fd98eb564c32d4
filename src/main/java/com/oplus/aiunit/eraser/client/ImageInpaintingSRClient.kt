/*
 * Wraps an ImageInpaintingSRDetector in an AIConnector to upscale one bitmap. superResolution
 * checks the bitmap first, then inside runAction it fills a fresh input slot with the image and an
 * input_source parameter, runs the detector and returns the output slot's bitmap.
 */
package com.oplus.aiunit.eraser.client

import android.content.Context
import android.graphics.Bitmap

import com.oplus.aiunit.core.AIConnector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.eraser.detector.ImageInpaintingSRDetector

/**
 * AI super resolution.
 */
class ImageInpaintingSRClient(context: Context) : AIConnector<FrameInputSlot, FrameOutputSlot>(
    context,
    ImageInpaintingSRDetector(context),
    "ImageInpaintingSRClient"
) {
    fun superResolution(img: Bitmap, inputSource: Int): Bitmap? {
        // A recycled bitmap or one with zero bytes is refused here, so the detector is never
        // reached and the caller gets null.
        if (img.isRecycled || img.byteCount == 0) {
            AILog.d(TAG, "superResolution() param is invalid.")
            return null
        }
        return runAction(object : Action<Bitmap?> {
            override fun run(): Bitmap? {
                val mInputSlot: FrameInputSlot = detector.createInputSlot()
                val mBaseParam = mInputSlot.setTargetBitmap(img, true)
                // Any nonzero code from setTargetBitmap counts as failure, and the slot is dropped
                // without calling the detector.
                if (mBaseParam != 0) {
                    AILog.d(TAG, "superResolution() end , result null.")
                    return null
                }
                // The integer source is sent as its decimal string, so 2 arrives as "2".
                mInputSlot.setCustomParam(
                    "input_source", inputSource.toString()
                )
                val outputSlot = detector.createOutputSlot()
                detector.process(mInputSlot, outputSlot)
                AILog.d(
                    TAG,
                    "superResolution() end , " + if (outputSlot.outputBitmap == null
                    ) null else outputSlot.outputBitmap!!.toSimpleString()
                )
                return outputSlot.outputBitmap
            }

            override fun failure(code: ErrorCode, msg: String): Bitmap? {
                return super.failure(code, msg)
            }
        })
    }

    companion object;
}
