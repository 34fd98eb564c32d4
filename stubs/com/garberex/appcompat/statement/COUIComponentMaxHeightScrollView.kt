// Stand-in for the outside UI library's statement scroll view: a height-capped scroll view.
package com.garberex.appcompat.statement

import android.content.Context
import android.util.AttributeSet

open class COUIComponentMaxHeightScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    COUIMaxHeightScrollView(context, attrs, defStyleAttr)
