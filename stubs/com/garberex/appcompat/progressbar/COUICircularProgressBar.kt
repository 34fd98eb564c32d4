// Stand-in for the outside UI library's round progress bar: a determinate ProgressBar that can be
// put into an error or paused state and back.
package com.garberex.appcompat.progressbar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ProgressBar

open class COUICircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ProgressBar(context, attrs, defStyleAttr) {
    var isError = false
        private set
    var isPaused = false
        private set

    init {
        isIndeterminate = false
    }

    fun error() {
        isError = true
        progressTintList = ColorStateList.valueOf(Color.RED)
    }

    fun recover() {
        isError = false
        progressTintList = null
    }

    fun pause() {
        isPaused = true
    }

    fun resume() {
        isPaused = false
    }
}
