// Stand-in for the outside UI library's input field: a COUIEditText with an error line under it.
package com.garberex.appcompat.edittext

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

open class COUIInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    interface OnEditTextChangeListener {
        fun afterTextChange(editable: Editable?)
    }

    val editText = COUIEditText(context)
    private val errorView = TextView(context).apply {
        setTextColor(Color.RED)
        visibility = GONE
    }

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows [message] under the field and puts the field in its error state; null clears both. */
    fun showError(message: CharSequence?) {
        errorView.text = message
        errorView.visibility = if (message.isNullOrEmpty()) GONE else VISIBLE
        editText.setErrorState(!message.isNullOrEmpty())
    }
}
