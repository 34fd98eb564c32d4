/*
 * Provides a click span that draws link text without an underline, in a colour chosen from a
 * ColorStateList by the paint's drawable state. The span also sets and clears the host TextView's
 * pressed state itself. NoLineLinkMovementMethod calls the span's onTouchEvent for touches over
 * it; the span updates pressed, repaints, and reports whether the touch fell outside the view's
 * height. The setNoLineClickableSpan extension wraps one range of text in such a span, installs
 * that movement method and hides the selection highlight.
 */
package com.oplus.gallery.standard_lib.ui.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil

open class NoLineClickSpan(private val linkColorStateList: ColorStateList) : ClickableSpan() {
    private var defaultTypeEnabled = false
    /**
     * Does nothing here; the extension below overrides it with the caller's action.
     */
    override fun onClick(widget: View) {
    }

    fun onTouchEvent(widget: TextView, event: MotionEvent): Boolean {
        // A touch counts as out when y is above 0 or at or below the view height; the caller then
        // returns false instead of handling the link.
        val out = event.y < 0f || !(event.y < widget.height)
        if (!out) {
            // Inside the bounds, down and move show the pressed state, and every other action,
            // such as up or cancel, clears it.
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    widget.isPressed = true
                }
                else -> {
                    widget.isPressed = false
                }
            }
        } else {
            widget.isPressed = false
        }
        val paint = widget.paint
        if (paint != null) {
            // Reapplies typeface and colour to the view's paint, then invalidates so the change is
            // redrawn.
            updateDrawState(paint)
            widget.invalidate()
        }
        return out
    }

    fun showDefaultType(show: Boolean) {
        defaultTypeEnabled = show
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // The typeface is regular after showDefaultType(true) and medium otherwise. Colour 0
        // (transparent) is used when the state list has no match.
        if (defaultTypeEnabled) {
            textPaint.typeface = TypefaceUtil.X_TYPE_REGULAR
        } else {
            textPaint.typeface = TypefaceUtil.SANS_SERIF_MEDIUM
        }
        textPaint.color = linkColorStateList.getColorForState(textPaint.drawableState, 0)
        textPaint.isUnderlineText = false
    }
}

fun TextView.setNoLineClickableSpan(content: String, start: Int, end: Int, textColor: Int, action: (view: View) -> Unit) {
    // A negative bound or a start after the end is logged and ignored, leaving the text unchanged.
    if (start < 0 || end < 0 || start > end) {
        GLog.d("TextView", "setNoLineClickableSpan: start:$start,end:$end")
        return
    }
    val ssb = SpannableStringBuilder(content)
    // textColor is a colour state list resource id, not a colour value.
    val colorStateList = this.context.getColorStateList(textColor)
    val span = object : NoLineClickSpan(colorStateList) {
        override fun onClick(view: View) {
            action.invoke(view)
        }
    }
    ssb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = ssb
    // The custom movement method sends touches to the span, and the transparent highlight hides
    // the tint that would otherwise flash on tap.
    this.movementMethod = NoLineLinkMovementMethod()
    this.highlightColor = Color.TRANSPARENT
}
