/*
 * Binds a text selection layout to the OCR result. It sets the section's selection matrix first
 * and then the OCR data. When there is no OCR result, the layout's data is set to null.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.widget.SuperTextSelectionLayout
import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap
import com.oplus.gallery.photo_page.ui.section.supertext.PhotoSuperTextSection

class OcrSelectionBinder(
    private val section: PhotoSuperTextSection,
    private val wrap: AiUnitOcrResultWrap,
) : (SuperTextSelectionLayout) -> Unit {
    override fun invoke(selectionLayout: SuperTextSelectionLayout) {
        selectionLayout.imageMatrix = section.selectionMatrix
        val aiUnitOCRResult = wrap.aiUnitOCRResult
        selectionLayout.data = aiUnitOCRResult?.getOcrResult()
    }
}
