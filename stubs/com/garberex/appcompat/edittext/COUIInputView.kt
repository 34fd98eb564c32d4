// Stand-in for the outside UI library's input field: a COUIEditText with an error line under it.
package com.garberex.appcompat.edittext

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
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

    private val countView = TextView(context).apply { visibility = GONE }
    private var maxCount = 0
    private var enableError = true

    init {
        orientation = VERTICAL
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(countView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = updateCount()
        })
    }

    /** Shows a "typed/max" counter under the field; 0 or less hides it. */
    fun setMaxCount(maxCount: Int) {
        this.maxCount = maxCount
        countView.visibility = if (maxCount > 0) VISIBLE else GONE
        updateCount()
    }

    /** Whether [showError] shows its message at all. */
    fun setEnableError(enable: Boolean) {
        enableError = enable
        if (!enable) showError(null)
    }

    private fun updateCount() {
        if (maxCount > 0) countView.text = "${editText.text?.length ?: 0}/$maxCount"
    }

    /** Shows [message] under the field and puts the field in its error state; null clears both. */
    fun showError(message: CharSequence?) {
        if (!enableError && !message.isNullOrEmpty()) return
        errorView.text = message
        errorView.visibility = if (message.isNullOrEmpty()) GONE else VISIBLE
        editText.setErrorState(!message.isNullOrEmpty())
    }
}
