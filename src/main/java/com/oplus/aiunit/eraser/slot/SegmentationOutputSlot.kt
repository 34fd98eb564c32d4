/*
 * Output slot that parses the JSON result into a SegmentationResult and attaches the bitmap tagged
 * "result", the tag that SegmentationDetector assigns.
 */
package com.oplus.aiunit.eraser.slot

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.data.SegmentationResult

class SegmentationOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {

    fun getResult(version: Int): SegmentationResult {
        val result = SegmentationResult.fromJson(version, jsonResult)
        result.bitmap = getBitmap("result")
        return result
    }

    companion object;
}
