/*
 * Builds a log message on invoke, noting the empty slot rect and printing the container rect used
 * in its place.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect

class CurrentSlotRectLogMessage(private val outRect: Rect) : () -> String {

    override fun invoke(): String {
        return "[loadCurrentSlotVisibleRect] currentSlotVisibleRect is empty," + "use container visible rect(${outRect})"
    }
}
