// Stand-in for the outside UI library's scroll view: a plain ScrollView.
package com.garberex.appcompat.scrollview

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

open class COUIScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {
    private var itemClickableWhileSlowScrolling = true

    /** Whether a tap on the content counts while the view still scrolls from a fling. */
    fun setItemClickableWhileSlowScrolling(clickable: Boolean) {
        itemClickableWhileSlowScrolling = clickable
    }
}
