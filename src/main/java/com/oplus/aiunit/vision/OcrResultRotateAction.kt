/*
 * Rotates an OCR result by the stored degrees around the picture centre point. A null result is
 * ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.business_lib.supertext.rotate

/**
 * 对 OCR 结果进行旋转处理
 */
class OcrResultRotateAction(
    private val degrees: Int,
    private val picCenterPoint: Pair<Float, Float>
) : (AiUnitOcrResultWrap?) -> Unit {
    override fun invoke(wrap: AiUnitOcrResultWrap?) {
        wrap?.let { it.rotate(degrees, picCenterPoint) }
    }
}
