/*
 * Classifies OCR text on plain frame input. The detector name given at construction decides
 * support: the "ocr_text_classify_super" variant is refused when AIUnit is below version 400003,
 * and every other name goes straight to the base check.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context

import com.oplus.aiunit.core.AIUnit
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.base.FrameInputSlot
import com.oplus.aiunit.core.utils.AILog
import com.oplus.aiunit.vision.slot.ocr.OCRTextPreClassifyOutputSlot

import kotlin.jvm.JvmOverloads

class OCRTextPreClassifyDetector @JvmOverloads constructor(
    context: Context,
    detectName: String? = "ocr_text_pre_classify"
) : FrameDetector<FrameInputSlot, OCRTextPreClassifyOutputSlot>(context, detectName) {

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): OCRTextPreClassifyOutputSlot {
        return OCRTextPreClassifyOutputSlot(this)
    }

    override fun isSupported(): Boolean {
        // Exact string match, so the default "ocr_text_pre_classify" name never reaches the
        // version gate.
        if(detectName == "ocr_text_classify_super") {
            if(!AIUnit.isAIUnitSupported(mContext, 400003)){
                AILog.w("OCRTextPreClassifyDetector", "isSupported false. AIUnit version is below 400003!")
                return false
            }
        }
        // Reached when the name differs or the version check passes, so the base rules still apply
        // to the super variant.
        return super.isSupported()
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072)
    }

    companion object;
}
