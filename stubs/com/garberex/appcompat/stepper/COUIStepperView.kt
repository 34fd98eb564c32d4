// Stand-in for the outside UI library's stepper: a number between min and max with minus and plus
// buttons; steps c and a (run while a button is held) count down and up.
package com.garberex.appcompat.stepper

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

open class COUIStepperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val minus = Button(context).apply { text = "-" }
    private val valueView = TextView(context)
    private val plus = Button(context).apply { text = "+" }
    var minimum = 0
    var maximum = 99
    var currentValue = 0
        set(value) {
            field = value.coerceIn(minimum, maximum)
            valueView.text = field.toString()
        }

    init {
        orientation = HORIZONTAL
        addView(minus)
        addView(valueView)
        addView(plus)
        currentValue = 0
        minus.setOnClickListener { c(this) }
        plus.setOnClickListener { a(this) }
    }

    companion object {
        @JvmStatic
        fun a(view: COUIStepperView) {
            view.currentValue = view.currentValue + 1
        }

        @JvmStatic
        fun c(view: COUIStepperView) {
            view.currentValue = view.currentValue - 1
        }
    }
}
