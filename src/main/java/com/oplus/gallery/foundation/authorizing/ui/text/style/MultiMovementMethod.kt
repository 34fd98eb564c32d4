package com.oplus.gallery.foundation.authorizing.ui.text.style

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * A [LinkMovementMethod] that also tracks the pressed state of the touched [MultiFunctionSpan].
 */
class MultiMovementMethod : LinkMovementMethod() {
    /**
     * Holds the span pressed by the current gesture, or null when none is pressed.
     */
    private var pressedSpan: MultiFunctionSpan? = null

    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        // Fallback to default behavior if any parameter is null.
        if (widget == null || buffer == null || event == null) {
            // If any argument is null, the event goes straight to LinkMovementMethod with no
            // pressed-state tracking.
            return super.onTouchEvent(widget, buffer, event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                pressedSpan = findTouchedSpan(widget, buffer, event)?.also { span ->
                    span.isPressed = true
                }
            MotionEvent.ACTION_UP -> {
                pressedSpan?.isPressed = false
                pressedSpan = null
            }
            MotionEvent.ACTION_MOVE -> {
                val touchedSpan = findTouchedSpan(widget, buffer, event)
                // Moving off the pressed span clears it. Moving back does not press it again; only
                // a new ACTION_DOWN does.
                if (pressedSpan != null && pressedSpan != touchedSpan) {
                    pressedSpan?.isPressed = false
                    pressedSpan = null
                }
            }
            else -> {
                // ACTION_CANCEL and any other action also release the pressed span.
                pressedSpan?.isPressed = false
                pressedSpan = null
            }
        }
        // Redraws so changes to isPressed become visible.
        widget.invalidate()
        // Click dispatch is still left to LinkMovementMethod, and its result is returned.
        return super.onTouchEvent(widget, buffer, event)
    }

    /**
     * Finds the [MultiFunctionSpan] at the touched position.
     */
    private fun findTouchedSpan(widget: TextView, buffer: Spannable, event: MotionEvent): MultiFunctionSpan? {
        // Calculate the touch point relative to the TextView's layout.
        val x = (event.x - widget.totalPaddingLeft + widget.scrollX).toInt()
        val y = (event.y - widget.totalPaddingTop + widget.scrollY).toInt()

        // Get the line at the touched Y position.
        val layout = widget.layout
        // getLineForVertical clamps y, so touches above or below the text resolve to the first or
        // last line.
        val line = layout.getLineForVertical(y)

        // Get the character offset at the touched X position.
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())

        // Find the span(s) at the touched offset.
        val spans = buffer.getSpans(offset, offset, MultiFunctionSpan::class.java)
        // Where spans overlap, the first one getSpans returns wins.
        return spans.firstOrNull()
    }
}
