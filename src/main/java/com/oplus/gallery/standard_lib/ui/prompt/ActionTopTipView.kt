/*
 * Adds the wiring of a text action button to AdditionTopTipView, and blocks touches while the tip
 * is fully transparent. Every constructor funnels into the five-argument one and passes the
 * subclass's layout up unchanged. Subclasses call setOnAction with a button found in that layout,
 * and it marks the tip so the parent's onLayout measures the arrangement again.
 */
package com.oplus.gallery.standard_lib.ui.prompt

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

abstract class ActionTopTipView : AdditionTopTipView {
    private companion object {
        private const val DEFAULT_VALUE = 0
    }

    constructor(context: Context, layout: Int) : this(context, null, DEFAULT_VALUE, layout)
    constructor(context: Context, attrs: AttributeSet?, layout: Int) : this(context, attrs, DEFAULT_VALUE, layout)
    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, layout: Int)
            : this(context, attrs, defStyleAttr, DEFAULT_VALUE, layout)

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int,
                @StyleRes defStyleRes: Int, layout: Int)
            : super(context, attrs, defStyleAttr, defStyleRes, layout)

    /**
     * At alpha exactly 0 the touch is intercepted, so child views such as the action button
     * receive nothing while the tip is invisible.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) =
        if (alpha == 0.0f) {
            true
        } else {
            super.onInterceptTouchEvent(ev)
        }

    fun setOnAction(action: String?, listener: View.OnClickListener?, actionButton: TextView) {
        // A null or empty label hides the button and removes its click listener.
        if (TextUtils.isEmpty(action)) {
            actionButton.setVisibility(View.GONE)
            actionButton.setOnClickListener(null)
        } else {
            actionButton.setVisibility(View.VISIBLE)
            actionButton.setText(action)
            // A null listener leaves whatever click listener the button already had.
            listener?.also {
                actionButton.setOnClickListener { view -> it.onClick(view) }
            }
        }
        // Changing the button's visibility or text can change the width of the addition area, so
        // the flag makes the next onLayout recompute the single- or multi-line arrangement.
        layoutSetEnable = true
        invalidate()
    }
}
