/*
 * Renders text as an Android Drawable, so it can be drawn directly on a canvas and sized by
 * drawable bounds. It builds a StaticLayout from the paint and text state. Every setter that
 * changes the text, size, typeface, scale or alignment rebuilds that layout. draw() centres one
 * line's height vertically in the bounds and paints the cached layout. Instances come from the
 * theme's textAppearance through the Context constructor, or from a pooled Builder whose values
 * are copied in before one final layout build.
 */
package com.oplus.gallery.business_lib.timeline.draw

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.core.util.Pools
import kotlin.annotation.AnnotationRetention
import kotlin.math.ceil

class TextDrawable() : Drawable() {


    companion object {

        @Retention(AnnotationRetention.SOURCE)
        annotation class Style {}

        internal const val SINGLE_LINE = 1
        internal const val TWO_LINE = 2

        private val TEXT_APPEARANCE_ATTRS = intArrayOf(
            android.R.attr.textAppearance
        )

        private val TEXT_STYLE_ATTRS = intArrayOf(
            android.R.attr.textSize,
            android.R.attr.typeface,
            android.R.attr.textStyle,
            android.R.attr.textColor
        )
    }

    private val paint = TextPaint(TextPaint.ANTI_ALIAS_FLAG or TextPaint.DITHER_FLAG)

    /**
     * Cached result of updateLayout(); it stays null until the first rebuild, and until then
     * draw() paints nothing.
     */
    private var layout: StaticLayout? = null

    var textAlignment: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
        set(value) {
            if (value != field) {
                field = value
                updateLayout()
            }
        }
    private var spacingAdd = 0f
    private var spacingMult = 1f

    private var textValue: CharSequence = ""
    var text: CharSequence
        get() = textValue
        set(value) {
            if (value != textValue) {
                textValue = value
                updateLayout()
            }
        }
    /**
     * Used as the truncation width in updateLayout(); onBoundsChange keeps it equal to the bounds
     * width.
     */
    private var ellipsize = TextUtils.TruncateAt.END
    private var ellipsizedWidth = 0
    private var maxLines = Int.MAX_VALUE

    /**
     * Colour source for the paint; applyStateColor picks the entry for the drawable's current
     * state, falling back to black.
     */
    private var textColorList = ColorStateList.valueOf(Color.BLACK)

    var textScaleX: Float
        get() = paint.textScaleX
        set(value) {
            if (value != paint.textScaleX) {
                paint.textScaleX = value
                updateLayout()
            }
        }

    var textSize: Float
        get() = paint.textSize
        set(value) {
            if (paint.textSize != value) {
                paint.textSize = value
                updateLayout()
            }
        }

    var typeface: Typeface?
        get() = paint.typeface
        set(value) {
            if (paint.typeface !== value) {
                paint.typeface = value
                updateLayout()
            }
        }

    /**
     * Full font height from top to bottom of the font metrics, independent of the text content or
     * line count.
     */
    val height: Int
        get() {
            val metrics = paint.fontMetricsInt
            return metrics.bottom - metrics.top
        }

    /**
     * Natural single-line width of the text, rounded up and capped at ellipsizedWidth, so it is 0
     * while no width has been set.
     */
    val width: Int
        get() {
            val textWidth = ceil(paint.measureText(text.toString())).toInt()
            return textWidth.coerceAtMost(ellipsizedWidth)
        }


    /**
     * Reads the theme's textAppearance and applies its size, typeface family, style and colour,
     * with a 15 px size when the appearance gives none.
     */
    constructor(context: Context) : this() {
        paint.density = context.resources.displayMetrics.density

        val typedArray = context.theme.obtainStyledAttributes(TEXT_APPEARANCE_ATTRS)
        val textAppearance = typedArray.getResourceId(0, -1)
        typedArray.recycle()

        var textSize = 15f
        var typeface = -1
        var textStyle = -1
        var textColor: ColorStateList? = null

        // array.getIndex returns a position in TEXT_STYLE_ATTRS, so 0 to 3 map to size, typeface,
        // style and colour in that order.
        if (textAppearance != -1) {
            val array = context.obtainStyledAttributes(textAppearance, TEXT_STYLE_ATTRS)
            for (index in 0 until array.indexCount) {
                when (val attr = array.getIndex(index)) {
                    0 -> textSize = array.getDimension(attr, textSize)
                    1 -> typeface = array.getInt(attr, typeface)
                    2 -> textStyle = array.getInt(attr, textStyle)
                    3 -> textColor = array.getColorStateList(attr)
                }
            }
            array.recycle()
        }

        textColor?.let { textColor(it) }
        paint.textSize = textSize
        // Framework typeface enum values: 1 sans, 2 serif, 3 monospace; anything else leaves the
        // default family.
        val tf = when (typeface) {
            1 -> Typeface.SANS_SERIF
            2 -> Typeface.SERIF
            3 -> Typeface.MONOSPACE
            else -> null
        }

        if (textStyle > 0) {
            val tfBuilder = tf?.let { Typeface.create(it, textStyle) }
            // Assigning through the property setter also rebuilds the layout.
            this.typeface = tfBuilder ?: Typeface.defaultFromStyle(textStyle)

            // Bits the chosen typeface cannot supply are faked: with textStyle BOLD_ITALIC (3) and
            // a typeface whose style is BOLD (1), need is 3 and not 1, which is 2, so only the
            // italic skew is applied.
            val need = textStyle and (this.typeface?.style ?: 0).inv()
            paint.isFakeBoldText = need and Typeface.BOLD != 0
            paint.textSkewX = if (need and Typeface.ITALIC != 0) -0.25f else 0f
        } else {
            paint.isFakeBoldText = false
            paint.textSkewX = 0f
            paint.typeface = tf
        }
        updateLayout()
    }

    /**
     * Copies the builder's values straight into the fields, bypassing their setters, apart from
     * textAlignment. Its setter may rebuild early with partly copied state, so the final
     * updateLayout() uses the complete values.
     */
    constructor(builder: Builder) : this() {
        paint.textSize = builder.textSize
        paint.typeface = builder.typeface
        paint.density = builder.density
        textValue = builder.text
        ellipsizedWidth = builder.ellipsizedWidth
        textAlignment = builder.alignment
        spacingAdd = builder.spacingAdd
        spacingMult = builder.spacingMult
        ellipsize = builder.ellipsize
        maxLines = builder.maxLines

        updateLayout()
    }

    /**
     * Multi-line text wraps at ellipsizedWidth when one is known. Otherwise the layout is as wide
     * as the whole text on one line, for example 120 px, and ellipsizedWidth alone decides where
     * it is truncated.
     */
    private fun updateLayout() {
        val w = if (maxLines != SINGLE_LINE && ellipsizedWidth > 0) ellipsizedWidth else
            ceil(Layout.getDesiredWidth(text, paint)).toInt()

        layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, w)
            .setAlignment(textAlignment)
            .setLineSpacing(spacingAdd, spacingMult)
            .setEllipsize(ellipsize)
            .setEllipsizedWidth(ellipsizedWidth)
            .setMaxLines(maxLines)
            .setIncludePad(false)
            .build()
        // Requests a redraw so the rebuilt layout is shown.
        invalidateSelf()
    }

    /**
     * Returns true only when the resolved colour differs from the paint's, which tells the
     * framework a redraw is needed.
     */
    private fun applyStateColor(state: IntArray): Boolean {
        var changed = false
        val color = textColorList.getColorForState(state, Color.BLACK)
        if (paint.color != color) {
            paint.color = color
            changed = true
        }
        return changed
    }

    fun clearShadowLayer() {
        paint.clearShadowLayer()
    }

    /**
     * Offsets the layout so that half a line height sits above the bounds' vertical centre. For
     * example, with bounds 0 to 40, ascent -12 and descent 4, the half height is 8 and drawing
     * starts at y 12.
     */
    override fun draw(canvas: Canvas) {
        val height = (paint.descent() - paint.ascent()) / 2
        val py = bounds.centerY() - height
        // Save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        val count = canvas.save()
        canvas.translate(bounds.left.toFloat(), py)
        layout?.draw(canvas)
        canvas.restoreToCount(count)
    }

    override fun getAlpha(): Int {
        return paint.alpha
    }

    override fun getColorFilter(): ColorFilter? {
        return paint.colorFilter
    }

    override fun getOpacity(): Int {
        // Any alpha below 255 is reported as translucent, so the text's own transparent pixels are
        // not considered.
        return if (paint.alpha < 0xFF) PixelFormat.TRANSLUCENT else PixelFormat.OPAQUE
    }

    override fun isStateful(): Boolean {
        return textColorList.isStateful
    }

    /**
     * Only the bounds width matters to the layout, so a height-only change does not rebuild it.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        if (bounds.width() != ellipsizedWidth) {
            ellipsizedWidth = bounds.width()
            updateLayout()
        }
    }

    override fun onStateChange(state: IntArray): Boolean {
        return applyStateColor(state)
    }

    override fun setAlpha(alpha: Int) {
        if (paint.alpha != alpha) {
            paint.alpha = alpha
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        if (paint.colorFilter !== colorFilter) {
            paint.colorFilter = colorFilter
        }
    }

    fun setShadowLayer(radius: Float, dx: Float, dy: Float, shadowColor: Int) {
        paint.setShadowLayer(radius, dx, dy, shadowColor)
    }

    fun textColor(@ColorInt color: Int) {
        textColor(ColorStateList.valueOf(color))
    }

    /**
     * Applies the colour for the current state at once rather than waiting for the next state
     * change.
     */
    fun textColor(colorStateList: ColorStateList) {
        textColorList = colorStateList
        applyStateColor(state)
    }


    /**
     * Pooled builder; obtain() resets every field, and build() returns the builder to the pool, so
     * it must not be reused after build().
     */
    class Builder private constructor() {
        companion object {
            /**
             * Holds at most three idle builders; when it is empty, obtain() allocates a new one.
             */
            private val POOL = Pools.SynchronizedPool<Builder>(3)
            fun obtain(text: CharSequence, ellipsizedWidth: Int): Builder {
                val builder = POOL.acquire() ?: Builder()
                builder.ellipsizedWidth = ellipsizedWidth
                builder.text = text
                builder.textSize = 15f
                builder.typeface = null
                builder.density = 1f
                builder.alignment = Layout.Alignment.ALIGN_NORMAL
                builder.spacingMult = 1f
                builder.spacingAdd = 0f
                builder.ellipsize = TextUtils.TruncateAt.END
                builder.maxLines = Int.MAX_VALUE
                return builder
            }
        }

        internal var ellipsizedWidth = 0
        internal var density = 1f
        internal var alignment = Layout.Alignment.ALIGN_NORMAL
        internal var spacingMult = 1f
        internal var spacingAdd = 0f

        internal var text: CharSequence = ""
        fun text(text: CharSequence): Builder {
            this.text = text
            return this
        }


        internal var ellipsize: TextUtils.TruncateAt = TextUtils.TruncateAt.END
        fun ellipsize(ellipsize: TextUtils.TruncateAt): Builder {
            this.ellipsize = ellipsize
            return this
        }

        internal var textSize = 15f
        fun textSize(textSize: Float): Builder {
            this.textSize = textSize
            return this
        }

        internal var typeface: Typeface? = null
        fun typeface(typeface: Typeface?): Builder {
            this.typeface = typeface
            return this
        }

        internal var maxLines: Int = Int.MAX_VALUE
        fun maxLines(maxLines: Int): Builder {
            // Negative values are clamped to 0.
            this.maxLines = maxLines.coerceAtLeast(0)
            return this
        }

        fun density(density: Float): Builder {
            this.density = density
            return this
        }

        fun alignment(alignment: Layout.Alignment): Builder {
            this.alignment = alignment
            return this
        }

        fun ellipsizedWidth(ellipsizedWidth: Int): Builder {
            this.ellipsizedWidth = ellipsizedWidth
            return this
        }

        fun lineSpacing(add: Float, multi: Float): Builder {
            this.spacingAdd = add
            // The multiplier is clamped at 0, while the additive spacing may be negative.
            this.spacingMult = multi.coerceAtLeast(0f)
            return this
        }

        fun build(): TextDrawable {
            val drawable = TextDrawable(this)
            POOL.release(this)
            return drawable
        }
    }

}
