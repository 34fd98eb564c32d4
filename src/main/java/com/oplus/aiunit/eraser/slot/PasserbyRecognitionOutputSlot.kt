/*
 * Output slot that parses a nullable result for the given version; only a parsed result gets the
 * bitmap tagged "passer_result", the tag that PasserbyRecognitionDetector assigns.
 */
package com.oplus.aiunit.eraser.slot

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.data.PasserbyRecognitionResult

class PasserbyRecognitionOutputSlot (aiContext: AIContext) : FrameOutputSlot(aiContext){

    fun getResult(version: Int): PasserbyRecognitionResult? {
        val result = PasserbyRecognitionResult.fromJson(version, jsonResult)
        result?.bitmap = getBitmap("passer_result")
        return result
    }

    companion object;
}
