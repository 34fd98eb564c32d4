// Stand-in for the AI vision SDK's OCR output: the text lines of the JSON its unit handed back.
package com.oplus.aiunit.vision.slot.ocr

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.result.ocr.OCRResult

class OCROutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {
    /** The lines found in the last call; an empty result when none came back. */
    val result: OCRResult
        get() = OCRResult.fromJsonString(jsonResult) ?: OCRResult()
}
