// Stand-in for the outside UI library's navigation item: a vertical LinearLayout.
package com.garberex.appcompat.bottomnavigation

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class COUINavigationItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
