/*
 * Reads a document-filter result for one execute id and attaches the bitmap stored under
 * "filter_result"; when fromJson yields null, null is returned and no bitmap is read.
 */
package com.oplus.aiunit.vision.slot.picture

import com.oplus.aiunit.core.base.AIContext
import com.oplus.aiunit.core.base.FrameOutputSlot
import com.oplus.aiunit.vision.data.DocumentFilterResult

class DocumentFilterOutputSlot(aiContext: AIContext) : FrameOutputSlot(aiContext) {

    companion object;

    /**
     * 来获取文档滤镜能力的结果
     */
    fun getResult(executeId: Int): DocumentFilterResult? {
        val filterResult = DocumentFilterResult.fromJson(executeId)
        filterResult?.bitmap = getBitmap("filter_result")
        return filterResult
    }

}
