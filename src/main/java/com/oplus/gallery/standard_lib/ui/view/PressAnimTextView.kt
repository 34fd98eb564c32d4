/*
 * Dims the text view while it is pressed. The pressed and default alpha values are read once at
 * construction from dimension resources, and each pressed-state dispatch sets alpha to one or the
 * other.
 */
package com.oplus.gallery.standard_lib.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.oplus.gallery.foundation.ui.R

/***
 * 具备按压动画的TextView
 */
class PressAnimTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var pressedAlpha = 1F
    private var defaultAlpha = 1F

    init {
        val tmpValue = TypedValue()
        // With resolveRefs set to true, getValue fills tmpValue and .float reads it as a float;
        // the same TypedValue is reused for the second lookup.
        resources.getValue(R.dimen.common_state_pressed_alpha, tmpValue, true)
        pressedAlpha = tmpValue.float
        resources.getValue(R.dimen.common_state_default_alpha, tmpValue, true)
        defaultAlpha = tmpValue.float
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // Reads isPressed rather than the pressed argument, so alpha follows this view's own
        // state.
        alpha = if (isPressed) pressedAlpha else defaultAlpha
    }
}
