/*
 * Draws a filled circle centered in the view, with its diameter equal to the smaller of width and
 * height. The color comes from the XML attribute base_color, white by default, or from the color
 * property, whose setter updates the paint and redraws. The diameter stays 0 until onSizeChanged
 * runs, so nothing visible is drawn before the first layout.
 */
package com.oplus.gallery.basebiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.oplus.gallery.basebiz.R

/**
 * A big circle with a solid color to represent a common color.
 *
 */
internal class ColorDotView : View {
    private val paint: Paint = Paint().also {
        it.style = Paint.Style.FILL
        it.color = Color.WHITE
    }

    /**
     * Set in onSizeChanged from the smaller dimension.
     */
    private var diameter: Int = 0

    var color: Int = Color.WHITE
        set(value) {
            field = value
            paint.color = field
            invalidate()
        }

    /**
     * This constructor reads no attributes, so the color stays white until it is set.
     */
    constructor(context: Context) : super(context)

    constructor(
        context: Context, attrs: AttributeSet
    ) : super(context, attrs) {
        init(attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    fun init(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_ColorDotView)
        color = typedArray.getColor(R.styleable.base_ColorDotView_base_color, Color.WHITE)
        // Recycling must come after the color is read, because the typed array is no longer usable
        // afterwards.
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: in a 100x60 view the circle has radius 30 and is centered at (50, 30).
        canvas.drawCircle(width / 2f, height / 2f, diameter / 2f, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        diameter = w.coerceAtMost(h)
    }
}
