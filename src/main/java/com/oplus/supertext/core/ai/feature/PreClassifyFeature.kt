/*
 * Sends a bitmap to an "ocr_text_classify_super" detector and returns its integer
 * pre-classification result. The detector takes no extra parameters, and the bitmap reaches the
 * slot without any compression or scaling.
 */
package com.oplus.supertext.core.ai.feature

import android.content.Context
import android.graphics.Bitmap
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.vision.detector.ocr.OCRTextPreClassifyDetector
import com.oplus.aiunit.vision.slot.ocr.OCRTextPreClassifyOutputSlot
import com.oplus.supertext.core.ai.base.AiUnitBaseFeature

open class PreClassifyFeature(private val context: Context) :
    AiUnitBaseFeature<OCRTextPreClassifyDetector, FrameInputSlot,
            OCRTextPreClassifyOutputSlot, Int?, Bitmap?, Void?>(context) {

    override fun createDetector(): OCRTextPreClassifyDetector {
        return OCRTextPreClassifyDetector(context.applicationContext, "ocr_text_classify_super")
    }

    override fun buildDetectorParameters(detector: OCRTextPreClassifyDetector) {

    }

    override fun setInputSlotParams(inputSlot: FrameInputSlot, bitmap: Bitmap?, extra: Void?) {
        // A null bitmap is passed through to the slot as is.
        inputSlot.setTargetBitmap(bitmap)
    }

    override fun buildResult(
        outputSlot: OCRTextPreClassifyOutputSlot,
        bitmap: Bitmap?,
        extra: Void?
    ): Int? {
        // Returns null when the slot has no pre-classification result, so callers must handle a
        // missing class.
        return outputSlot.textPreClassifyResult?.result
    }
}
