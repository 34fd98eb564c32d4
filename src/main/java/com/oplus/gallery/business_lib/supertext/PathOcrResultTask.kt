/*
 * Runs synchronous OCR on an image file through superTextAbility.ocrAbility and wraps the result,
 * checked for editability against the image's pixel area; a null ability or a null OCR result
 * gives null.
 */
package com.oplus.gallery.business_lib.supertext

import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap

class PathOcrResultTask(
    private val superTextAbility: SuperTextAbility,
    private val path: String,
    private val rotateDegrees: Float,
    private val imageAreaInPixel: Int
) : () -> AiUnitOcrResultWrap? {
    override fun invoke() : AiUnitOcrResultWrap? {
        return superTextAbility.ocrAbility?.ocrPathSync(path, rotateDegrees, 60L)?.let {
           AiUnitOcrResultWrap(it).apply { checkIfEditable(imageAreaInPixel) }
        }
    }
}
