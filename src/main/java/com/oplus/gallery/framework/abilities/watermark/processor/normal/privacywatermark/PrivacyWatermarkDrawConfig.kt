/*
 * Builds the sizes and paints for privacy text that is tiled diagonally over the capture area.
 * Every dimension is read through getFloat, so a subclass that overrides it rescales the text
 * size, margins, paints and capture-area top together. The drawer lays the text out in a square
 * whose side is the capture area's diagonal; the per-copy width and row height set here fix how
 * many columns and rows fill that square.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.privacywatermark

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.TextPaint
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.processor.BaseDrawConfig
import kotlin.math.ceil
import kotlin.math.hypot

internal open class PrivacyWatermarkDrawConfig(
    context: Context,
    watermarkInfo: WatermarkInfo,
    scale: Float,
    right: Float,
    bottom: Float
) : BaseDrawConfig(context, watermarkInfo, scale, right, bottom) {

    private val textSize = getFloat(R.dimen.graphiceditorability_privacy_watermark_paint_text_size)
    private val textMargin = getFloat(R.dimen.graphiceditorability_privacy_watermark_text_margin)

    /**
     * Row pitch of the tiled text. As a getter, it reads textMarginTop only when called, so the
     * later declaration does not affect it.
     */
    val contentHeightWithMargin
        get() = textSize + textMarginTop

    private val textMarginTop = getFloat(R.dimen.graphiceditorability_privacy_watermark_text_margin_top)

    var privacyWatermarkPaint: TextPaint
    var privacyWatermarkTextStrokePaint: TextPaint

    /**
     * Null when the watermark info has no privacy params. The drawer skips drawing when this is
     * null or empty.
     */
    var privacyContent: String? = watermarkInfo.privacyWatermarkParams?.content

    init {
        privacyWatermarkPaint = TextPaint().apply {
            this.textSize =
                getFloat(R.dimen.graphiceditorability_privacy_watermark_paint_text_size)
            color =
                context.resources.getColor(R.color.graphiceditorability_privacy_watermark_text_paint_color, null)
            style = Paint.Style.FILL
            flags = Paint.ANTI_ALIAS_FLAG
            typeface = TypefaceUtil.SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_700
            // A shadow with zero blur and no X offset, shifted down by a dimension, in 40% white.
            setShadowLayer(
                0.0f,
                0.0f,
                getFloat(R.dimen.graphiceditorability_privacy_watermark_paint_shadow_y),
                Color.argb(0.4f, 1f, 1f, 1f)
            )
        }

        // The outline paint, with the same size and typeface as the fill. It is drawn at the same
        // spot before the fill, which gives each glyph a rounded border.
        privacyWatermarkTextStrokePaint = TextPaint().apply {
            this.textSize = getFloat(R.dimen.graphiceditorability_privacy_watermark_paint_text_size)
            style = Paint.Style.FILL_AND_STROKE
            strokeJoin = Paint.Join.ROUND
            color = context.resources.getColor(
                R.color.graphiceditorability_privacy_watermark_text_paint_stroke_color,
                null
            )
            strokeWidth = getFloat(R.dimen.graphiceditorability_privacy_watermark_paint_stroke_width)
            flags = Paint.ANTI_ALIAS_FLAG
            typeface = TypefaceUtil.SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_700
            setShadowLayer(
                0.0f,
                0.0f,
                getFloat(R.dimen.graphiceditorability_privacy_watermark_paint_shadow_y),
                Color.argb(0.4f, 1f, 1f, 1f)
            )
        }

        // Spans the full width, from the logo top margin down to bottom.
        captureRect = RectF().apply {
            left = 0f
            this.right = right
            top = getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top)
            this.bottom = bottom
        }
    }

    /**
     * The measured width rounded up, plus the gap between copies. For example, a width of 101.3
     * with a margin of 20 gives 122.
     */
    fun getContentWidthWithMargin(content: String): Float {
        return ceil(
            Layout.getDesiredWidth(
                content,
                privacyWatermarkPaint
            ).toDouble()
        ).toFloat() + textMargin
    }

    /**
     * Side of the square the rotated text is laid out in. A 300 by 400 capture area gives 500.
     */
    val diagonalLength
        get() = hypot(
            captureRect.width().toDouble(),
            captureRect.height().toDouble()
        ).toFloat()

    /**
     * Copies per row, rounded up so the row reaches across the diagonal. For example, 500 / 122 ≈
     * 4.1 gives 5.
     */
    fun getMaxNumOfLine(content: String): Int {
        val contentWidthWithMargin = getContentWidthWithMargin(content)
        return ceil((diagonalLength / contentWidthWithMargin).toDouble()).toInt()
    }

    /**
     * Rows needed to span the diagonal. With a text size of 30 and a top margin of 20, 500 / 50
     * gives 10.
     */
    val maxNumOfRow
        get() = run {
            ceil((diagonalLength / (textSize + textMarginTop)).toDouble()).toInt()
        }

    companion object
}
