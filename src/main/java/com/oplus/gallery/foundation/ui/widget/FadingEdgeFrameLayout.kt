/*
 * Fades the edges of its children by drawing gradient strips over them after dispatchDraw. By
 * default it uses the DST_IN transfer mode, so each strip scales the alpha of the pixels already
 * drawn. The gradient runs from fadingEndColor at the outer edge to fadingStartColor at
 * fadingEdgeWidth inward. Horizontal strips cover the left and right edges; vertical strips cover
 * the top and bottom. Width, colors and edge choice come from XML attributes in init. Changing the
 * width or either color rebuilds the shader on the shared paint.
 */
package com.oplus.gallery.foundation.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.Xfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import com.oplus.gallery.foundation.ui.R

class FadingEdgeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Lazy so that it reads the xfermode property. That property must already be initialized when
     * the init block first touches this paint, and it is, because it is declared before init.
     */
    private val fadingPaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.FILL
            xfermode = this@FadingEdgeFrameLayout.xfermode
        }
    }

    /**
     * Zero or less turns off edge drawing in dispatchDraw.
     */
    @Volatile
    var fadingEdgeWidth = 0
        set(value) {
            if (field == value) return
            field = value
            setUpShader(fadingPaint)
        }

    @Volatile
    var isVerticalFadingEdgeShowed = false

    @Volatile
    var isHorizontalFadingEdgeShowed = false

    @ColorInt
    var fadingStartColor: Int? = null
        set(value) {
            if (field == value) return
            field = value
            setUpShader(fadingPaint)
        }

    @ColorInt
    var fadingEndColor: Int? = null
        set(value) {
            if (field == value) return
            field = value
            setUpShader(fadingPaint)
        }

    // Maps the fadingEdgeStyle attribute value to the edges to show.
    private val edgeActions = mapOf<Int, () -> Unit>(
        0x0 to {
            isHorizontalFadingEdgeShowed = false
            isVerticalFadingEdgeShowed = false
        },
        0x1 to {
            isHorizontalFadingEdgeShowed = true
            isVerticalFadingEdgeShowed = false
        },
        0x2 to {
            isHorizontalFadingEdgeShowed = false
            isVerticalFadingEdgeShowed = true
        },
        0x3 to {
            isHorizontalFadingEdgeShowed = true
            isVerticalFadingEdgeShowed = true
        }
    )

    /**
     * Setting this also updates fadingPaint, creating the lazy paint if needed. DST_IN keeps
     * children's pixels in proportion to the strip's alpha.
     */
    var xfermode: Xfermode? = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        set(value) {
            if (field == value) return
            field = value
            fadingPaint.xfermode = value
        }

    init {
        val style = context.obtainStyledAttributes(attrs, R.styleable.FadingEdgeFrameLayout, defStyleAttr, defStyleRes)
        style.getString(R.styleable.FadingEdgeFrameLayout_fadingEdgeStyle)?.also {
            // Values 0 to 3 select the edges, and other integers do nothing. Text that is not a
            // decimal integer makes toInt throw.
            val action = edgeActions[it.toInt()]
            action?.invoke()
        }
        // Width is set first, so setUpShader builds the gradient only once fadingEndColor is
        // assigned, since both colors must be non-null. The defaults fade from transparent at the
        // edge to black inward.
        fadingEdgeWidth = style.getDimensionPixelOffset(R.styleable.FadingEdgeFrameLayout_fadingEdgeWidth, 0)
        fadingStartColor = style.getColor(R.styleable.FadingEdgeFrameLayout_fadingStartColor, Color.BLACK)
        fadingEndColor = style.getColor(R.styleable.FadingEdgeFrameLayout_fadingEndColor, Color.TRANSPARENT)
        style.recycle()
    }

    private fun setUpShader(paint: Paint) {
        val startColorValue = fadingStartColor
        val endColorValue = fadingEndColor
        if (fadingEdgeWidth > 0 && startColorValue != null && endColorValue != null) {
            // Without a positive width and both colors, the paint keeps whatever shader it had
            // before.
            paint.setShader(LinearGradient(0f, 0f, fadingEdgeWidth.toFloat(), 0f, endColorValue, startColorValue, Shader.TileMode.MIRROR))
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        if (fadingEdgeWidth <= 0) return
        val width = fadingEdgeWidth.toFloat()

        if (isHorizontalFadingEdgeShowed) {
            canvas.save().also {
                try {
                    canvas.drawRect(0f, 0f, width, canvas.height.toFloat(), fadingPaint)
                    // With canvas width W and height H, rotating by 180 and translating by (-W,
                    // -H) maps (x, y) to (W - x, H - y). The same rect then lands on the right
                    // edge, with its gradient fading outward.
                    canvas.rotate(180f)
                    canvas.translate(-canvas.width.toFloat(), -canvas.height.toFloat())
                    canvas.drawRect(0f, 0f, width, canvas.height.toFloat(), fadingPaint)
                } finally {
                    canvas.restoreToCount(it)
                }
            }
        }

        if (isVerticalFadingEdgeShowed) {
            canvas.save().also {
                try {
                    // Translating by (W, 0) and rotating by 90 maps (x, y) to (W - y, x), which
                    // puts the strip along the top. The later 180 rotation and translation by (-H,
                    // -W) map it to (y, H - x), along the bottom.
                    canvas.translate(canvas.width.toFloat(), 0f)
                    canvas.rotate(90f)
                    canvas.drawRect(0f, 0f, width, canvas.width.toFloat(), fadingPaint)
                    canvas.rotate(180f)
                    canvas.translate(-canvas.height.toFloat(), -canvas.width.toFloat())
                    canvas.drawRect(0f, 0f, width, canvas.width.toFloat(), fadingPaint)
                } finally {
                    canvas.restoreToCount(it)
                }
            }
        }
    }

    companion object
}
