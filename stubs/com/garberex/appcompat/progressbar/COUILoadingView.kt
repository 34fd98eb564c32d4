// Stand-in for the outside UI library's loading spinner: an indeterminate ProgressBar whose ring
// and background colours can be set.
package com.garberex.appcompat.progressbar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar

open class COUILoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ProgressBar(context, attrs, defStyleAttr) {
    init {
        isIndeterminate = true
    }

    fun setLoadingViewColor(color: Int) {
        indeterminateTintList = ColorStateList.valueOf(color)
    }

    fun setLoadingViewBgCircleColor(color: Int) {
        backgroundTintList = ColorStateList.valueOf(color)
    }
}
