// Stand-in for the outside UI library's button row: a plain LinearLayout.
package com.garberex.appcompat.button

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUIButtonLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr)
