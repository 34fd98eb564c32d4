package com.oplus.gallery.framework.abilities.supertext

/**
 * The result for super text identification task.
 *
 * @see [OcrResultContent]
 *
 * @property allText The recognized whole text.
 * @property ocrResultContent identification result dataset.
 * @property resultCode the super text identification task's running result.
 */
data class OcrResultBean(
    val allText: String,
    val ocrResultContent: OcrResultContent?,
    val resultCode: Int,
)
