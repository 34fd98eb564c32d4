/*
 * Clamps the width offered by the parent between two sizes read from XML attributes, and measures
 * the layout as an exact square with that edge.
 */
package com.oplus.gallery.foundation.ui.coui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.gallery.foundation.ui.R
import kotlin.math.max
import kotlin.math.min

/**
 * 正方形布局：宽度被限制在 minSize 与 maxSize 之间，并以该尺寸作为宽高
 */
class LimitSizeSquareView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {}

    private var maxSize = 0
    private var minSize = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.LimitSizeSquareView)

        maxSize = array.getDimensionPixelOffset(R.styleable.LimitSizeSquareView_maxSize, 0)
        minSize = array.getDimensionPixelOffset(R.styleable.LimitSizeSquareView_minSize, 0)

        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var size: Int = MeasureSpec.getSize(widthMeasureSpec)
        // The edge is min(max(w, minSize), maxSize). With minSize 100 and maxSize 300, a width of
        // 500 gives 300 and a width of 50 gives 100. If minSize exceeds maxSize, maxSize wins.
        size = min(max(size, minSize), maxSize)

        val spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

        // The incoming height spec is ignored, and both dimensions use the same EXACTLY spec.
        super.onMeasure(spec, spec)
    }
}
