package com.oplus.gallery.framework.abilities.supertext

/**
 * The result of ocr text identification task.
 *
 * @property angle the rotation degree of this result.
 * @property items all ocr items of this result.
 */
data class OcrResultContent(
    val angle: Int,
    val items: ArrayList<OcrItem>?,
)
