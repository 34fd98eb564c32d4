/*
 * Draws a white band across the bottom of the canvas. The band holds the device name, a thin
 * vertical divider and a logo, centred together as one row. It extends FrameWatermarkEngineImpl
 * and overrides the height, drawing and real-scale hooks. addWatermarkImpl stores the band height
 * in the inherited watermarkHeight, then builds LonelyPlanetParameters from the same scale, so
 * every offset and size grows by one shared factor. When the watermark content has no device name,
 * the phone's market name is drawn instead.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.lonely

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter

import androidx.core.content.ContextCompat

import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.processor.hassel.FrameWatermarkEngineImpl

class LonelyPlanetWatermarkDrawEngineImpl(val phoneInfo: PhoneInfo) : FrameWatermarkEngineImpl() {

    companion object {
        /**
         * Reference size that getWatermarkRealScale divides the shorter image side by; a shorter
         * side of 1312 pixels gives a scale of 2.0.
         */
        const val OPLUS_R_BASE_DESIGN_HEIGHT = 656F
    }

    /**
     * Each dimension is read as whole pixels with getDimensionPixelSize and then multiplied by
     * scale when the object is built, so a scale of 2 doubles every margin, size and padding.
     */
    data class LonelyPlanetParameters(val scale: Float, val resources: Resources) {
        var lonelyPlanetDrawableId = R.drawable.ic_watermark_lonely_planet_logo

        var deviceTextSize =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_device_text_size) * scale
        var deviceTextMarginTop =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_device_text_margin_top) * scale
        var logoHeight =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_logo_height) * scale
        var logoMarginTop =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_logo_margin_top) * scale
        var gapLineStrokeWidth =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_gap_line_stroke_width) * scale
        var gapLineMarginTop =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_gap_line_margin_top) * scale
        var gapLineHeight =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_gap_line_height) * scale
        var padding =
            resources.getDimensionPixelSize(R.dimen.graphiceditorability_lonely_planet_padding) * scale
    }

    override fun getWatermarkHeight(context: Context, ratio: Float): Float {
        // Uses getDimension rather than getDimensionPixelSize, so the fractional value is kept
        // before it is multiplied by ratio.
        return context.resources.getDimension(R.dimen.graphiceditorability_lonely_planet_water_mark_height) * ratio
    }

    @Suppress("NAME_SHADOWING")
    override fun addWatermarkImpl(
        watermarkInfo: WatermarkInfo,
        scale: Float,
        canvas: Canvas,
        width: Int,
        height: Int,
        ifRemoveWatermark: Boolean?
    ) {
        // This must be set before y is computed, because the band's top edge is measured up from
        // the bottom by this height.
        watermarkHeight = getWatermarkHeight(context, scale)
        val context = context
        val infoName = watermarkInfo.content?.deviceName
        val parameters = LonelyPlanetParameters(scale, context.resources)
        val y = height - watermarkHeight
        // The filter turns on anti-aliasing and bitmap filtering for every later draw on this
        // canvas, including the logo drawable.
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        val deviceName = if (infoName.isNullOrEmpty()) {
            phoneInfo.marketName
        } else {
            infoName
        }
        // The logo width follows from the fixed height and the drawable's aspect ratio, in integer
        // arithmetic: a height of 40 with an intrinsic size of 300x100 gives 120. A missing
        // drawable gives width 0, so the row is centred without it.
        val bM = ContextCompat.getDrawable(context, parameters.lonelyPlanetDrawableId)
        val logoH = parameters.logoHeight.toInt()
        // 等比例计算
        val logoDrawWidth = if (bM != null) (logoH * bM.intrinsicWidth / bM.intrinsicHeight) else 0
        val paint = Paint()
        // 画背景
        paint.color = Color.WHITE
        canvas.drawRect(0F, y, width.toFloat(), y + watermarkHeight, paint)
        // 计算全部的宽度，如水印机型名字 | logo 的整个宽度
        paint.typeface = TypefaceUtil.createSansRobotoFontByWeight("'wght' 850")
        paint.color = context.getColor(R.color.graphiceditorability_lonely_planet_text)
        // The text size must be set before measureText, so that the measured width matches the
        // width drawText will produce.
        paint.textSize = parameters.deviceTextSize
        // 机型文字定宽
        val deviceNameWidth = paint.measureText(deviceName)
        // 分割线的宽度
        val lineWidth = parameters.gapLineStrokeWidth
        // 原点 x 坐标，水印整个的起点
        val startX = (width - (deviceNameWidth + logoDrawWidth + 2 * parameters.padding + lineWidth)) / 2f
        // 设备的文字的起点和终点
        val deviceNameStartx = startX
        // The row width is name + padding + stroke + padding + logo, and startX centres it. For
        // example, width 1000, name 300, logo 120, padding 20 and stroke 2 give startX 269, the
        // divider at 589 and the logo at 611.
        val deviceNameEndX = deviceNameStartx + deviceNameWidth + parameters.padding
        // 分割线的起点和终点
        val lineStartX = deviceNameEndX
        val lineEndX = lineStartX + lineWidth + parameters.padding
        // logo 的起点
        val logoStartX = lineEndX
        // 绘制设备名字
        canvas.drawText(deviceName, deviceNameStartx, y + parameters.deviceTextMarginTop, paint)
        // 绘制中间的分割线
        paint.color = context.getColor(R.color.graphiceditorability_lonely_planet_gap_line)
        // The divider is drawn at lineStartX itself, so its stroke is centred on that x and half
        // of it reaches into the padding to its left.
        paint.strokeWidth = parameters.gapLineStrokeWidth
        canvas.drawLine(
            lineStartX, y + parameters.gapLineMarginTop,
            lineStartX, y + parameters.gapLineMarginTop + parameters.gapLineHeight, paint
        )
        // 绘制 logo
        // 这里直接固定高度，然后做等比例缩放
        val logoY = (y + parameters.logoMarginTop).toInt()
        // The logo top sits logoMarginTop below the band top. The bounds are integers, so a
        // fractional logo start x is truncated.
        if (bM != null) {
            val logoX = logoStartX.toInt()
            val logoEndX = logoX + logoDrawWidth
            val logoEndY = logoY + logoH
            bM.setBounds(logoX, logoY, logoEndX, logoEndY)
            bM.draw(canvas)
        }
    }

    override fun getWatermarkRealScale(realWidth: Float, realHeight: Float): Float {
        // Taking the shorter side gives portrait and landscape images of the same size the same
        // scale.
        return Math.min(realWidth, realHeight) / OPLUS_R_BASE_DESIGN_HEIGHT
    }
}
