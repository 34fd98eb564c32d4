// Stand-in for the outside UI library's horizontal progress bar: a ProgressBar in the horizontal style.
package com.garberex.appcompat.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

open class COUIHorizontalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal,
) : ProgressBar(context, attrs, defStyleAttr)
