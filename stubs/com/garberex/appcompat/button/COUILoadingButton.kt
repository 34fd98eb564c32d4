// Stand-in for the outside UI library's loading button: a COUIButton that can swap its text for a
// loading text and back.
package com.garberex.appcompat.button

import android.content.Context
import android.util.AttributeSet

open class COUILoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    COUIButton(context, attrs, defStyleAttr) {
    private var loadingText: CharSequence? = null
    private var normalText: CharSequence? = null
    var isLoading = false
        private set

    fun setLoadingText(text: CharSequence?) {
        loadingText = text
        if (isLoading) setText(text)
    }

    fun switchToLoadingState() {
        if (isLoading) return
        normalText = text
        isLoading = true
        loadingText?.let { setText(it) }
    }

    fun resetButtonState() {
        if (!isLoading) return
        isLoading = false
        setText(normalText)
    }
}
