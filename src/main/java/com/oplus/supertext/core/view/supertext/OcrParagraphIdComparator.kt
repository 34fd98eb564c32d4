/*
 * Sorts OCR item wraps in ascending order of their paragraphId, using compareValues.
 */
package com.oplus.supertext.core.view.supertext

import com.oplus.supertext.core.data.OcrItemWrap

internal class OcrParagraphIdComparator<T> : Comparator<OcrItemWrap> {

    override fun compare(o1: OcrItemWrap, o2: OcrItemWrap): Int {
        // Equal paragraph ids give zero, so a stable sort keeps those wraps in their incoming
        // order.
        return compareValues(o1.paragraphId, o2.paragraphId)
    }
}
