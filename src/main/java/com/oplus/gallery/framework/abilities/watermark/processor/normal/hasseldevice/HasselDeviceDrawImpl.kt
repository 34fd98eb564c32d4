/*
 * Draws the Hasselblad-style normal watermark onto a canvas, taking every position, paint and text
 * from the given BaseDrawConfig. drawContent first draws the phone model, the first split line and
 * the logo, but only when the phone model is non-empty. It then draws custom info, location and
 * shot time on one shared baseline, and finally zero, one or two vertical separators chosen by
 * secondLineTextShowCount. The config owns all geometry; this class only keeps the logo drawable
 * and resets its bounds before each draw.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.hasseldevice

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.processor.BaseDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.IDrawNormalWatermark

class HasselDeviceDrawImpl(
    val context: Context,
    val scale: Float,
    hasselDeviceDrawConfig: BaseDrawConfig
) : IDrawNormalWatermark {
    private val drawConfig = hasselDeviceDrawConfig
    /**
     * Loaded once per instance; setBounds changes this drawable in place, so the bounds from the
     * last drawContent call stay on it.
     */
    private var logoDrawable: Drawable? =
        context.resources.getDrawable(R.drawable.ic_watermark_hasselblad_normal_logo, null)

    /**
     * Draws a vertical line at x between the config's split start and end Y. drawContent calls it
     * once or twice.
     */
    fun drawSecondLineSplit(canvas: Canvas, x: Float) {
        canvas.drawLine(x, drawConfig.getSecondLineSplitStartY(), x, drawConfig.getSecondLineSplitEndY(), drawConfig.getSecondLineSplitPaint())
    }

    override fun drawContent(canvas: Canvas) {
        GLog.d(TAG, "[drawContent]")
        // The model text, the first split and the logo all depend on this one check; with an empty
        // model only the text row and its separators are drawn.
        if (drawConfig.getPhoneModel().isNotEmpty()) {
            drawConfig.phoneModelPaint.also {
                // The edition suffix is not shown in the watermark
                drawConfig.getPhoneModel().takeIf { model -> model.isNotEmpty() }?.let { model ->
                    canvas.drawText(
                        model.replace("Premium Edition", ""),
                        drawConfig.getPhoneModelX(),
                        drawConfig.getPhoneModelY(),
                        it
                    )
                }
            }

            // The line hangs down from getFirstLineSplitY by a resource height times scale: with
            // scale 2 and a resource value of 30, it is 60 px long.
            drawConfig.fistLineSplitPaint.also { it ->
                canvas.drawLine(
                    drawConfig.getFirstLineSplitX(),
                    drawConfig.getFirstLineSplitY(),
                    drawConfig.getFirstLineSplitX(),
                    drawConfig.getFirstLineSplitY() + scale * context.resources.getFloat(R.dimen.graphiceditorability_hassel_device_first_line_split_height),
                    it
                )
            }

            // Logo size comes from the config's imageWidth/imageHeight. Margins are truncated to
            // Int before the right and bottom edges are computed, so margin 10.7 and width 100.5
            // give left 10 and right 110.
            with(drawConfig) {
                val logoWidth = imageWidth
                val logoHeight = imageHeight
                val logoMarginX = getImageMarginX().toInt()
                val logoMarginY = getImageMarginY().toInt()
                logoDrawable?.setBounds(logoMarginX, logoMarginY, (logoMarginX + logoWidth).toInt(), (logoMarginY + logoHeight).toInt())
            }

            logoDrawable?.draw(canvas)
        }

        // The three texts share customInfoPaint and getCustomInfoY and differ only in x; each is
        // skipped when empty.
        drawConfig.customInfoPaint.also {
            drawConfig.customInfo.takeIf { info -> info.isNotEmpty() }?.let { info ->
                canvas.drawText(
                    info,
                    drawConfig.getCustomInfoX(),
                    drawConfig.getCustomInfoY(),
                    it
                )
            }
        }
        drawConfig.customInfoPaint.also {
            drawConfig.geoLocation.takeIf { info -> info.isNotEmpty() }
                ?.let { canvas.drawText(drawConfig.geoLocation, drawConfig.getLocationX(), drawConfig.getCustomInfoY(), drawConfig.customInfoPaint) }
        }
        drawConfig.customInfoPaint.also {
            drawConfig.shotTime.takeIf { time -> time.isNotEmpty() }
                ?.let { time -> canvas.drawText(time, drawConfig.getShotTimeX(), drawConfig.getCustomInfoY(), it) }
        }

        // Count 2 draws one separator and 3 draws two; 0 or 1 draws none, and any value above 3
        // draws only the first.
        if (drawConfig.secondLineTextShowCount >= 2) {
            drawSecondLineSplit(canvas, drawConfig.getSecondLineFirstSplitX())
            if (drawConfig.secondLineTextShowCount == 3) {
                drawSecondLineSplit(canvas, drawConfig.getSecondLineSecondSplitX())
            }
        }
    }

    override fun getDisplayRectF(): RectF {
        return drawConfig.captureRect
    }

    companion object {
        private const val TAG = "HasselDeviceDrawImpl"
    }
}
