// Stand-in for the outside UI library's height-capped scroll view: a NestedScrollView that
// measures no taller than maxHeight (0 means no cap).
package com.garberex.appcompat.dialog.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View.MeasureSpec
import androidx.core.widget.NestedScrollView

open class COUIMaxHeightNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(context, attrs, defStyleAttr) {
    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val spec = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, spec)
    }
}
