// Stand-in for the outside UI library's red dot: a red circle, or a red pill with a number in it.
package com.garberex.appcompat.reddot

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

open class COUIHintRedDot @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 10 * resources.displayMetrics.density
    }
    private var pointMode = POINT_ONLY_MODE
    private var pointNumber = 0
    private var laidOut = false

    fun setPointMode(mode: Int) {
        pointMode = mode
        requestLayout()
        invalidate()
    }

    fun setPointNumber(number: Int) {
        pointNumber = number
        requestLayout()
        invalidate()
    }

    /** Changes the number shown, as setPointNumber does. */
    fun changePointNumber(number: Int) = setPointNumber(number)

    /** Marks the dot as laid out, so that the next change draws at once. */
    fun setLaidOut() {
        laidOut = true
    }

    private fun showsNumber() = pointMode != POINT_ONLY_MODE && pointNumber > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = ((if (showsNumber()) 16 else 6) * density).toInt()
        val width = if (showsNumber()) maxOf(height, (textPaint.measureText(pointNumber.toString()) + 8 * density).toInt()) else height
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, dotPaint)
        if (showsNumber()) {
            val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(pointNumber.toString(), width / 2f, y, textPaint)
        }
    }

    companion object {
        const val POINT_ONLY_MODE = 1
        const val POINT_WITH_NUM_MODE = 2
    }
}
