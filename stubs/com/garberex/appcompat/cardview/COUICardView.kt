// Stand-in for the outside UI library's card: a plain AndroidX CardView.
package com.garberex.appcompat.cardview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

open class COUICardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr)
