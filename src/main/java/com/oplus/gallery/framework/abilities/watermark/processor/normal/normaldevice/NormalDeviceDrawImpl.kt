/*
 * Draws the non-Hasselblad normal watermark onto a canvas from a BaseDrawConfig. The logo is drawn
 * only when the phone model is non-empty and phoneInfo.isFirstAPILevelBeforeU is true, and its
 * size comes from resource dimensions times scale rather than from the config. The model text,
 * custom info, location and shot time follow, then the second-line separators. Each drawContent
 * call stores its canvas in a field that the other steps use.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.processor.BaseDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.IDrawNormalWatermark

class NormalDeviceDrawImpl(
    val context: Context,
    val scale: Float,
    normalDeviceDrawConfig: BaseDrawConfig,
    private val phoneInfo: PhoneInfo
) : IDrawNormalWatermark {
    private val drawConfig = normalDeviceDrawConfig
    private var logoDrawable: Drawable? =
        context.resources.getDrawable(R.drawable.ic_watermark_no_hasselblad_logo, null)
    /**
     * Assigned at the start of drawContent; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var canvas: Canvas

    fun drawSecondLineSplit(canvas: Canvas, x: Float) {
        canvas.drawLine(x, drawConfig.getSecondLineSplitStartY(), x, drawConfig.getSecondLineSplitEndY(), drawConfig.getSecondLineSplitPaint())
    }

    override fun drawContent(canvas: Canvas) {
        this.canvas = canvas
        if (drawConfig.getPhoneModel().isNotEmpty() && phoneInfo.isFirstAPILevelBeforeU) {
            // Example: scale 1.5 and a width resource of 100 give a 150 px logo.
            val logoWidth = scale * context.resources.getFloat(R.dimen.graphiceditorability_logo_width)
            val logoHeight = scale * context.resources.getFloat(R.dimen.graphiceditorability_logo_height)
            with(drawConfig) {
                val logoMarginX = getImageMarginX().toInt()
                val logoMarginY = getImageMarginY().toInt()
                logoDrawable?.setBounds(logoMarginX, logoMarginY, (logoMarginX + logoWidth).toInt(), (logoMarginY + logoHeight).toInt())
            }
            logoDrawable?.draw(this.canvas)
        }

        // Unlike the logo, the model text is drawn whenever it is non-empty and is not altered.
        drawConfig.getPhoneModel().takeIf { it.isNotEmpty() }?.also {
            drawConfig.phoneModelPaint.also { paint ->
                this.canvas.drawText(it, drawConfig.getPhoneModelX(), drawConfig.getPhoneModelY(), paint)
            }
        }

        drawConfig.customInfoPaint.also {
            drawConfig.customInfo.takeIf { info -> info.isNotEmpty() }?.also { info ->
                this.canvas.drawText(
                    info,
                    drawConfig.getCustomInfoX(),
                    drawConfig.getCustomInfoY(),
                    it
                )
            }
        }

        // Location uses getLocationX but shares the custom-info baseline and paint.
        drawConfig.customInfoPaint.also {
            drawConfig.geoLocation.takeIf { info -> info.isNotEmpty() }
                ?.let { this.canvas.drawText(drawConfig.geoLocation, drawConfig.getLocationX(), drawConfig.getCustomInfoY(), drawConfig.customInfoPaint) }
        }

        drawConfig.customInfoPaint.also {
            drawConfig.shotTime.takeIf { time -> time.isNotEmpty() }?.also { time ->
                this.canvas.drawText(time, drawConfig.getShotTimeX(), drawConfig.getCustomInfoY(), it)
            }
        }

        // One separator for 2 texts and two for 3; 0 or 1 draws none, and any value above 3 draws
        // only the first.
        if (drawConfig.secondLineTextShowCount >= 2) {
            drawSecondLineSplit(this.canvas, drawConfig.getSecondLineFirstSplitX())
            if (drawConfig.secondLineTextShowCount == 3) {
                drawSecondLineSplit(this.canvas, drawConfig.getSecondLineSecondSplitX())
            }
        }
    }

    override fun getDisplayRectF(): RectF {
        return drawConfig.captureRect
    }

    companion object
}
