/*
 * Wraps one OCRItem so paragraph, row and angle values can be attached to it.
 */
package com.oplus.supertext.core.data

import com.oplus.aiunit.vision.result.ocr.OCRItem

internal class OcrItemWrap {
    var item: OCRItem
    /**
     * All three fields start at -1, and only item is set by the constructor.
     */
    var paragraphId = -1
    var rowId = -1
    var customAngle = -1

    constructor(item: OCRItem) {
        this.item = item
    }

    override fun toString(): String {
        return "pId=" + paragraphId + ", rId=" + rowId + ", item=(" + item.itemId + ", " + item.text + ')'
    }
}
