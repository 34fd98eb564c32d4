// Stand-in for the outside UI library's three-state check box: an AppCompatCheckBox whose state is
// SELECT_NONE, SELECT_PART or SELECT_ALL, told to an OnStateChangeListener.
package com.garberex.appcompat.checkbox

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

open class COUICheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatCheckBox(context, attrs, defStyleAttr) {

    private var stateListener: OnStateChangeListener? = null
    private var currentState = SELECT_NONE

    fun interface OnStateChangeListener {
        fun onStateChanged(checkBox: COUICheckBox, state: Int)
    }

    var state: Int
        get() = currentState
        set(value) {
            if (currentState == value) return
            currentState = value
            super.setChecked(value == SELECT_ALL)
            stateListener?.onStateChanged(this, value)
        }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        stateListener = listener
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // The super constructor calls this before the fields are set.
        @Suppress("SENSELESS_COMPARISON")
        if (stateListener == null && currentState == null) return
        state = if (checked) SELECT_ALL else SELECT_NONE
    }

    override fun toggle() {
        isChecked = state != SELECT_ALL
    }

    companion object {
        const val SELECT_NONE = 0
        const val SELECT_PART = 1
        const val SELECT_ALL = 2
    }
}
