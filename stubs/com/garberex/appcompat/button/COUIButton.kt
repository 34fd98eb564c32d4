// Stand-in for the outside UI library's COUI button: an AppCompatButton whose fill colour (and the
// colour it shows while disabled) can be set directly.
package com.garberex.appcompat.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton

open class COUIButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatButton(context, attrs, defStyleAttr) {

    private var drawableColor: Int? = null
    private var disabledColor: Int? = null

    fun setDrawableColor(color: Int) {
        drawableColor = color
        refresh()
    }

    fun setDisabledColor(color: Int) {
        disabledColor = color
        refresh()
    }

    /** Re-applies the fill colours to the background for the current enabled state. */
    fun refresh() {
        val enabledColor = drawableColor ?: return
        val states = arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf())
        backgroundTintList = ColorStateList(states, intArrayOf(disabledColor ?: enabledColor, enabledColor))
        invalidate()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refresh()
    }

    companion object {
        /** Sets [text] on [button] with the given buffer type. */
        @JvmStatic
        fun a(button: COUIButton, text: CharSequence?, type: TextView.BufferType?) {
            button.setText(text, type ?: TextView.BufferType.NORMAL)
        }
    }
}
