package com.oplus.gallery.foundation.util.ext

import android.graphics.RectF

/**
 * Converts a [RectF] to a list of Float values containing the Rect's left, top, right, and bottom values.
 *
 * @return A [MutableList] containing four Float values representing the Rect.
 */
fun RectF.toList(): MutableList<Float> {
    return mutableListOf(left, top, right, bottom)
}

/**
 * Converts a [List] of four Float values to a [RectF] object.
 *
 * @return A [RectF] object representing the given Rect, or an empty [RectF] if the list does not contain four elements.
 */
fun List<Float>.toRectF(): RectF {
    // Any size other than four gives an all-zero RectF. The element order matches toList, so
    // toList().toRectF() gives back the same rect.
    return if (size != 4) {
        // Invalid rect. Return an empty rect.
        RectF()
    } else {
        RectF(get(0), get(1), get(2), get(3))
    }
}
