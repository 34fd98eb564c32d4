/*
 * Output slot whose result comes only from parsing the JSON into a DefectResult for the given
 * version; it attaches no bitmap.
 */
package com.oplus.aiunit.eraser.slot

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.eraser.data.DefectResult

class DefectOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {

    fun getResult(version: Int): DefectResult {
        return DefectResult.fromJson(version, jsonResult)
    }

    companion object;
}
