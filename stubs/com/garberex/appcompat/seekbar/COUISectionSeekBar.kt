// Stand-in for the outside UI library's stepped seek bar: a COUISeekBar whose max is its number of
// steps.
package com.garberex.appcompat.seekbar

import android.content.Context
import android.util.AttributeSet

open class COUISectionSeekBar : COUISeekBar {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
