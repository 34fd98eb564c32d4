// Stand-in for the outside UI library's resizable scroll view: a plain ScrollView.
package com.garberex.appcompat.card

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class COUIMutableSizeScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr)
