/*
 * Runs the "ocr_layout" detector on bitmaps: BitmapInputSlot carries the submitted image and
 * OcrLayoutOutputSlot receives the layout result, both bound to this detector.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context

import com.oplus.aiunit.core.base.BitmapInputSlot
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.vision.slot.ocr.OcrLayoutOutputSlot

class OcrLayoutDetector(
    context: Context
) : FrameDetector<BitmapInputSlot, OcrLayoutOutputSlot>(context, "ocr_layout") {

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot() = OcrLayoutOutputSlot(this)

    companion object;
}
