/*
 * Sorts OCR item wraps in ascending order of their item's itemId, using compareValues.
 */
package com.oplus.supertext.core.view.supertext

import com.oplus.supertext.core.data.OcrItemWrap

internal class OcrItemIdComparator<T> : Comparator<OcrItemWrap> {

    override fun compare(o1: OcrItemWrap, o2: OcrItemWrap): Int {
        // Negative, zero or positive as o1's itemId is lower than, equal to or higher than o2's.
        return compareValues(o1.item.itemId, o2.item.itemId)
    }
}
