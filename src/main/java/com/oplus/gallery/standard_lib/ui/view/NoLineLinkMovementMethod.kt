/*
 * Extends LinkMovementMethod so that touches reach the NoLineClickSpan under the finger before the
 * usual link handling. It maps the touch to a character offset and lets that span update the
 * pressed state. On a cancel that lands outside any span, it clears the pressed state through
 * every such span in the text.
 */
package com.oplus.gallery.standard_lib.ui.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class NoLineLinkMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView?, buffer: Spannable?, event: MotionEvent?): Boolean {
        if (widget == null || buffer == null || event == null) {
            return super.onTouchEvent(widget, buffer, event)
        }
        //处理异常事件
        val x = (event.x - widget.totalPaddingLeft + widget.scrollX).toInt()
        val y = (event.y - widget.totalPaddingTop + widget.scrollY).toInt()
        val line = widget.layout.getLineForVertical(y)
        val off = widget.layout.getOffsetForHorizontal(line, x.toFloat())
        val noLineClickSpan = buffer.getSpans(off, off, NoLineClickSpan::class.java).let {
            if (it.isEmpty()) null else it[0]
        }
        if (noLineClickSpan != null) {
            // When the span reports the touch above or below the view, this returns false without
            // calling super, so LinkMovementMethod never sees the event.
            if (noLineClickSpan.onTouchEvent(widget, event)) {
                return false
            }
        } else if (MotionEvent.ACTION_CANCEL == event.action) {
            buffer.getSpans(0, buffer.length, NoLineClickSpan::class.java).let {
                if (it.isNullOrEmpty()) {
                    return@let null
                } else {
                    it
                }
            }?.forEach {
                it.onTouchEvent(widget, event)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
