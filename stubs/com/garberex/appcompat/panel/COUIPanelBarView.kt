// Stand-in for the outside UI library's panel drag bar: a small rounded bar that darkens while
// the panel is dragged.
package com.garberex.appcompat.panel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

open class COUIPanelBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(context, attrs, defStyleAttr, defStyleRes) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private var dragging = false
    private var panelOffset = 0

    fun setIsBeingDragged(dragged: Boolean) {
        dragging = dragged
        paint.color = if (dragged) Color.GRAY else Color.LTGRAY
        invalidate()
    }

    fun setPanelOffset(offset: Int) {
        panelOffset = offset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
    }
}
