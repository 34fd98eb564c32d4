/*
 * Tiles the privacy text at a diagonal over the capture area, using the sizes and paints from
 * PrivacyWatermarkDrawConfig. The canvas is moved and turned once, and then a grid of copies is
 * drawn. Each copy is drawn twice: outline first, then fill.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.privacywatermark

import android.graphics.Canvas
import android.graphics.RectF
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.processor.IDrawNormalWatermark

internal class PrivacyWatermarkDrawImpl(private val config: PrivacyWatermarkDrawConfig) :
    IDrawNormalWatermark {

    companion object {
        private const val TAG = "PrivacyWatermarkDrawImpl"
    }

    override fun drawContent(canvas: Canvas) {

        config.privacyContent?.takeIf {
            it.isNotEmpty()
        }?.let { content ->
            GLog.d(TAG, "drawPrivacyContent(): max line:${config.getMaxNumOfLine(content)}; max row:${config.maxNumOfRow}")
            // Rotate around the centre of a square spanning the diagonal so the tiled text covers the whole area
            canvas.translate(
                config.captureRect.left - (config.diagonalLength - config.captureRect.width()) / 2.0f,
                config.captureRect.top - (config.diagonalLength - config.captureRect.height()) / 2.0f
            )

            // Turns 315 degrees about the square's centre. For a 300 by 400 area at left 0 and top
            // 40, the translate above moved by (-100, -10), which centres the 500-side square on
            // the area.
            canvas.rotate(
                315f,
                config.diagonalLength / 2.0f,
                config.diagonalLength / 2.0f
            )
            for (lineIndex in 0 until config.getMaxNumOfLine(content)) {
                for (i in 0 until config.maxNumOfRow) {
                    // Column position, plus a start offset on odd rows, so neighbouring rows are
                    // staggered rather than stacked.
                    val x =
                        lineIndex * (config.getContentWidthWithMargin(content)) +
                            i % 2 * config.getFloat(
                                R.dimen.graphiceditorability_privacy_watermark_text_margin_start
                            )
                    // Baseline of row i. Because row 0's baseline is 0, its glyphs sit above the
                    // square's top edge.
                    val y = i * config.contentHeightWithMargin
                    // The stroke pass comes first, so the fill pass covers its inner part and only
                    // the outline shows around each letter.
                    canvas.drawText(
                        content,
                        x,
                        y,
                        config.privacyWatermarkTextStrokePaint
                    )
                    canvas.drawText(
                        content,
                        x,
                        y,
                        config.privacyWatermarkPaint
                    )
                }
            }
        }
    }

    override fun getDisplayRectF(): RectF = config.captureRect
}
