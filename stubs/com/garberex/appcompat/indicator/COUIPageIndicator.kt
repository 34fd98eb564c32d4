// Stand-in for the outside UI library's page dots: draws one dot a page, the selected one filled.
package com.garberex.appcompat.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

open class COUIPageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var dotsCount = 0
    private var current = 0
    private var offset = 0f
    private val dotSize = 6 * resources.displayMetrics.density
    private val dotGap = 8 * resources.displayMetrics.density

    fun setDotsCount(count: Int) {
        dotsCount = count
        requestLayout()
        invalidate()
    }

    fun setCurrentPosition(position: Int) {
        current = position
        invalidate()
    }

    fun onPageSelected(position: Int) = setCurrentPosition(position)

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        offset = positionOffset
        invalidate()
    }

    fun onPageScrollStateChanged(state: Int) {
        if (state == 0) offset = 0f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (dotsCount * dotSize + (dotsCount - 1).coerceAtLeast(0) * dotGap).toInt() + paddingLeft + paddingRight
        val height = dotSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = dotsCount * dotSize + (dotsCount - 1).coerceAtLeast(0) * dotGap
        var x = (width - total) / 2f + dotSize / 2f
        val y = height / 2f
        for (i in 0 until dotsCount) {
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(x, y, dotSize / 2f, paint)
            x += dotSize + dotGap
        }
    }
}
