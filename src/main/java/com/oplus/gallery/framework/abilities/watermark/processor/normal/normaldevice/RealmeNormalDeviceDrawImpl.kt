/*
 * Draws the device-style watermark text onto a canvas the caller supplies: an optional device-name
 * line, then up to three second-line items (custom info, location, shot time) on one shared
 * baseline, then vertical separators between those items. Every text, position and paint comes
 * from the config, so this class only chooses which pieces are drawn and in what order.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.processor.BaseDrawConfig
import com.oplus.gallery.framework.abilities.watermark.processor.IDrawNormalWatermark

internal class RealmeNormalDeviceDrawImpl(
    val context: Context,
    val scale: Float,
    private val drawConfig: BaseDrawConfig
) : IDrawNormalWatermark {

    /**
     * Assigned at the start of every drawContent call; because it is lateinit, reading it before
     * the first call throws UninitializedPropertyAccessException.
     */
    private lateinit var canvas: Canvas

    /**
     * Draws one vertical separator at startX, from the config's split start Y to its end Y.
     */
    private fun drawSecondLineSplit(canvas: Canvas, startX: Float) {
        canvas.drawLine(
            startX,
            drawConfig.getSecondLineSplitStartY(),
            startX,
            drawConfig.getSecondLineSplitEndY(),
            drawConfig.getSecondLineSplitPaint()
        )
    }

    override fun drawContent(canvas: Canvas) {
        this.canvas = canvas
        // The config passed in must be a RealmeNormalDeviceDrawConfig, or this cast throws
        // ClassCastException.
        val normalDeviceDrawConfig = drawConfig as RealmeNormalDeviceDrawConfig
        val deviceName = normalDeviceDrawConfig.drawDeviceName
        if (deviceName.isNotEmpty()) {
            val phoneModelPaint = normalDeviceDrawConfig.phoneModelPaint
            // The dimension in pixels times the watermark scale. For example, 4 px at scale 2.0
            // raises the device-name baseline 8 px above getPhoneModelY().
            val phoneModelSizeOffsetRealme =
                context.resources.getDimensionPixelSize(R.dimen.graphiceditorability_custom_phone_model_size_offset_realme) * scale
            this.canvas.save()
            this.canvas.drawText(
                normalDeviceDrawConfig.drawDeviceName,
                normalDeviceDrawConfig.getPhoneModelX(),
                normalDeviceDrawConfig.getPhoneModelY() - phoneModelSizeOffsetRealme,
                phoneModelPaint
            )
            this.canvas.restore()
        }
        val customInfoPaint = drawConfig.customInfoPaint
        val customInfo = drawConfig.customInfo
        // Each second-line item is skipped when its text is empty. All three use customInfoPaint
        // and getCustomInfoY() and differ only in X.
        if (customInfo.isNotEmpty()) {
            this.canvas.drawText(
                customInfo,
                drawConfig.getCustomInfoX(),
                drawConfig.getCustomInfoY(),
                customInfoPaint
            )
        }
        val customInfoPaint2 = drawConfig.customInfoPaint
        val geoLocation = drawConfig.geoLocation
        if (geoLocation.isNotEmpty()) {
            this.canvas.drawText(
                drawConfig.geoLocation,
                drawConfig.getLocationX(),
                drawConfig.getCustomInfoY(),
                customInfoPaint2
            )
        }
        val customInfoPaint3 = drawConfig.customInfoPaint
        val shotTime = drawConfig.shotTime
        if (shotTime.isNotEmpty()) {
            this.canvas.drawText(
                shotTime,
                drawConfig.getShotTimeX(),
                drawConfig.getCustomInfoY(),
                customInfoPaint3
            )
        }
        // The separator count follows the number of visible second-line items: 2 items draw one
        // separator, 3 draw two, and 0 or 1 draw none.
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
}
