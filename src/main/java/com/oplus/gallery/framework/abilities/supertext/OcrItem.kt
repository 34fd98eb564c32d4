package com.oplus.gallery.framework.abilities.supertext

/**
 * The regional identification result from super text identification task.
 *
 * @property angle the rotation degree of this item.
 * @property text the whole text of this item.
 * @property probabilities the probabilities array of [text].
 * @property polygon the polygon coordinate array of text in this item.
 * @property rect the rectangle coordinate array of text in this item.
 * @property charBoxes the array of coordinate arrays of single word texts in this item.
 * @property charBoxesRect the array of rectangle coordinate arrays of single word texts in this item.
 * @property itemId the index in whole ocr result.
 *
 * @see [OcrResultBean]
 */
data class OcrItem(
    val angle: Int,
    val text: String,
    val probabilities: DoubleArray,
    val polygon: DoubleArray,
    val rect: DoubleArray,
    val charBoxes: Array<DoubleArray>,
    val charBoxesRect: Array<DoubleArray>,
    val itemId: Int,
)
