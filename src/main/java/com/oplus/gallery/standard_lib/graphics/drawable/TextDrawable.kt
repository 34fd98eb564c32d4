/*
 * Draws a single line of text centred in its bounds, using one anti-aliased TextPaint. Text, size
 * and colour are public properties, and each setter pushes the value into the paint where needed
 * and requests a redraw. Alpha and colour filter go straight to the paint.
 */
package com.oplus.gallery.standard_lib.graphics.drawable

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import kotlin.properties.Delegates

/**
 * 基于文本的 [Drawable]。
 */
@SuppressLint("RestrictedApi")
class TextDrawable(
    text: String = "",
    initialTextSize: Float = 36f,
    initialColor: Int = Color.BLACK,
) : Drawable() {

    /**
     * The constructor's size and colour seed the paint here, and later changes arrive through the
     * observable properties below.
     */
    private val paint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        setTextSize(initialTextSize)
        setColor(initialColor)
    }

    /** 文本内容。 */
    var text: String = text
        set(newValue) {
            field = newValue
            invalidateSelf()
        }

    /** 文本大小。 */
    var textSize: Float by Delegates.observable(initialTextSize) { _, _, newValue ->
        paint.setTextSize(newValue)
        invalidateSelf()
    }

    /** 文本颜色。 */
    var textColor: Int by Delegates.observable(initialColor) { _, _, newValue ->
        paint.setColor(newValue)
        invalidateSelf()
    }

    /**
     * 绘制。
     */
    override fun draw(canvas: Canvas) {
        // Text bounds are measured on every draw, so a new text or size is centred with no extra
        // state. With 100 by 100 bounds and text measuring 40 by 20, x is 30 and y is 60, because
        // drawText places the baseline, not the top.
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        val left = (getBounds().width() - bounds.width()) / 2f
        val top = (getBounds().height() + bounds.height()) / 2f
        canvas.drawText(text, left, top, paint)
    }

    /**
     * 透明度。
     */
    override fun getAlpha(): Int {
        return paint.alpha
    }

    /**
     * 设置透明度。
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    /**
     * 设置颜色过滤。
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * 不透明性，始终为半透明。
     */
    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object
}
