/*
 * Runs OCR through an "ocr_ar" detector on a bitmap prepared by BitmapCompressor. The two
 * device-type fields set the detector's performance flags. The input slot gets the compressor's
 * bitmap, an empty-result filter flag, optional black-region removal and an optional JSON source.
 * The result is wrapped with a no-error code and, when a compressor is given, scaled back to the
 * coordinates of the source image. The public fields are read inside these hooks, so a change only
 * affects hook calls made after it.
 */
package com.oplus.supertext.core.ai.feature

import android.content.Context
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.vision.detector.ocr.OCRDetector
import com.oplus.aiunit.vision.slot.ocr.OCROutputSlot
import com.oplus.supertext.core.ai.base.AiUnitBaseFeature
import com.oplus.supertext.core.compressor.BitmapCompressor
import com.oplus.supertext.core.data.OcrResultWrap
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.utils.ThreadUtils
import com.oplus.supertext.ostatic.DeviceType

open class OcrARFeature(internal val context: Context) :
    AiUnitBaseFeature<OCRDetector, FrameInputSlot, OCROutputSlot,
            OcrResultWrap, BitmapCompressor, Void?>(context) {

    var detectType = DeviceType.GPU
    var recognizeType = DeviceType.CPU
    var dumpResult = false
    var removeBlackRegion = false

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    override fun createDetector(): OCRDetector {
        return OCRDetector(context.applicationContext, "ocr_ar")
    }

    override fun buildDetectorParameters(detector: OCRDetector) {
        val builder = OCRDetector.OcrParameters.Builder()
        // GPU maps to flag 1, and every other device type, CPU included, falls back to
        // DEFAULT_FLAG 0. With the default fields, detection gets 1 and recognition gets 0.
        val detectFlag = when (detectType) {
            DeviceType.GPU -> 1
            else -> DEFAULT_FLAG
        }
        builder.performanceDetection = detectFlag
        val recognizeFlag = when (recognizeType) {
            DeviceType.GPU -> 1
            else -> DEFAULT_FLAG
        }
        builder.performanceRecognition = recognizeFlag
        LogUtils.i(
            "SuperTextStatic", "<OCRDetector parameters> detect type:"
                    + detectType + ", recognition type:" + recognizeType
        )
        detector.setParameters(builder.build())
    }

    override fun setInputSlotParams(
        inputSlot: FrameInputSlot,
        compressor: BitmapCompressor?,
        extra: Void?
    ) {
        // compressedBitmap never returns null because it falls back to a 1x1 bitmap, so a null
        // target reaches the slot only when no compressor is passed.
        inputSlot.setTargetBitmap(compressor?.compressedBitmap)
        // The empty-result filter is requested on every call, while black-region removal depends
        // on removeBlackRegion.
        inputSlot.setCustomParam("filter_empty", "1")
        if (removeBlackRegion)
            inputSlot.setCustomParam(
                "remove_black_region",
                "1"
            )
        compressor?.jsonString?.let {
            inputSlot.setJsonSource(it)
        }
    }

    override fun buildResult(
        outputSlot: OCROutputSlot,
        compressor: BitmapCompressor?,
        extra: Void?
    ): OcrResultWrap {
        val result = outputSlot.result
        // The code passed here is always the no-error value, whatever the output slot holds.
        var ocrResult = OcrResultWrap(result, ErrorCode.kErrorNone.value())
        if (compressor != null) {
            // Coordinates are scaled in place inside ocrResult, so the returned wrapper already
            // holds source-image coordinates and must not be scaled again.
            compressor.scaleOcrResult(ocrResult)
            if (dumpResult) {
                // Logging runs on a worker thread and reads outputSlot.result when it runs, not
                // when this method returns.
                ThreadUtils.runOnWorkThread {
                    LogUtils.i(
                        "SuperTextStatic",
                        "dump ocr result of $this: ${outputSlot.result}, json: ${compressor.jsonString}"
                    )
                }
            }
        }
        return ocrResult
    }
}
