/*
 * Draws a street-style watermark band along the bottom of a canvas. The first line holds the
 * filter name on the left and the device name right-aligned, the second holds a reformatted
 * shooting-info line, and a filled dot and a ring sit to the left of those lines. Every size is a
 * dimension resource multiplied by the scale, and every y position is an offset from the band's
 * top, which is the canvas height minus getWatermarkHeight. Each call to addWatermarkImpl rebuilds
 * the parameters and the paint and keeps them in fields.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.street

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.processor.hassel.FrameWatermarkEngineImpl
import kotlin.math.min

class StreetWatermarkDrawEngineImpl(private val phoneInfo: PhoneInfo) : FrameWatermarkEngineImpl() {
    companion object {
        /**
         * Divisor in getWatermarkRealScale; for example, a 1312 x 2000 image gives a scale of 1312
         * / 656 = 2.0.
         */
        const val OPLUS_R_BASE_DESIGN_HEIGHT = 656F
    }

    /**
     * Holds all layout sizes in pixels, each being a resource dimension times scale. The values
     * are computed once at construction, so changing scale afterwards does not update them.
     */
    data class StreetParameters(var scale: Float, val resources: Resources) {
        var filterDeviceTextSize =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_filter_device_text_size) * scale)
        var shotTextSize =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_shooting_text_size) * scale)
        var paddingLeft = (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_padding_left) * scale)
        var paddingRight =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_padding_right) * scale)
        var firstLineY = (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_first_line_y) * scale)
        var secondLineY =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_second_line_y) * scale)
        var logoFilterGapX =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_logo_filter_gap_x) * scale)
        var circleRadius =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_circle_radius) * scale)
        var circleStrokeWidth =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_circle_stroke_width) * scale)
        var firstCircleY =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_first_circle_y) * scale)
        var secondCircleY =
            (resources.getDimensionPixelSize(R.dimen.graphiceditorability_street_second_circle_y) * scale)
    }

    /**
     * Top edge of the band, set on each call to canvas height minus watermark height.
     */
    private var watermarkTop = 0F
    /**
     * Shared left edge of both text lines, placed after the dot (its diameter) plus the padding
     * and the gap.
     */
    private var textStartX = 0F
    private lateinit var parameters: StreetParameters
    private var textPaint =
        Paint()
    private var watermarkDeviceName = ""
    private var filterInfo = ""

    override fun addWatermarkImpl(
        watermarkInfo: WatermarkInfo,
        scale: Float,
        canvas: Canvas,
        width: Int,
        height: Int,
        needRealme: Boolean?
    ) {
        // Must be set before watermarkTop is computed below, because the band's position depends
        // on it.
        watermarkHeight = this.getWatermarkHeight(context, scale)
        val rect = Rect(0, 0, width, height)
        val deviceName = watermarkInfo.content?.deviceName
        val shootingInfoSource = watermarkInfo.content?.shootingInfo?.allShootingInfo
        val shootingInfo = when {
            shootingInfoSource.isNullOrEmpty() -> {
                GLog.d("StreetWatermarkDrawEngineImpl", "[addWatermark] getShootingInfo shootingInfo is null")
                ""
            }

            else -> {
                // Takes the text after the last "ISO". If "ISO" is missing or ends the string with no
                // value, the whole second line and its ring are dropped.
                val isoIndex = shootingInfoSource.lastIndexOf("ISO")
                // The +3 skips the letters "ISO"; for "1/100s f/1.8 ISO200" this yields "200".
                val iso = if (isoIndex < 0) "" else shootingInfoSource.substring(isoIndex + 3).trim()
                if (iso.isEmpty()) {
                    GLog.d("StreetWatermarkDrawEngineImpl", "[addWatermark] getShootingInfo iso is null")
                    ""
                } else {
                    // Splits on single spaces and skips the empty tokens left by repeated spaces.
                    // A token ending in "s" is kept as is, a token starting with "f" loses its
                    // slashes, the last token becomes "ISO " plus the extracted value, and any
                    // other token is kept. All tokens except the last get two trailing spaces. A
                    // last token that ends in "s" or starts with "f" takes the earlier branches,
                    // so no ISO is appended. For example, "1/100s f/1.8 ISO200" becomes "1/100s
                    // f1.8  ISO 200".
                    val result = StringBuffer(shootingInfoSource).split(" ")
                    val stringBuffer = StringBuffer()
                    for (i in result.indices) {
                        if (result[i].isNotEmpty()) {
                            if (result[i].endsWith("s", ignoreCase = true)) {
                                stringBuffer.append(result[i])
                                stringBuffer.append("  ")
                            } else if (result[i].startsWith("f")) {
                                stringBuffer.append(result[i].replace("/", ""))
                                stringBuffer.append("  ")
                            } else if (i == result.size - 1) {
                                stringBuffer.append("ISO")
                                stringBuffer.append(" ")
                                stringBuffer.append(iso)
                            } else {
                                stringBuffer.append(result[i])
                                stringBuffer.append("  ")
                            }
                        }
                    }
                    stringBuffer.toString()
                }
            }
        }
        val filter = watermarkInfo.realmeWatermarkInfo?.filter?.info
        parameters = StreetParameters(scale, context.resources)
        watermarkTop = rect.height().toFloat() - watermarkHeight
        // Applies anti-aliasing and bitmap filtering to every later draw on this canvas, and it is
        // left set after the method returns.
        canvas.drawFilter =
            PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // A fresh Paint on each call keeps the STROKE style set for the ring on an earlier call
        // from affecting the text and the dot.
        textPaint = Paint()
        textStartX = parameters.paddingLeft + parameters.logoFilterGapX + parameters.circleRadius * 2
        // Requests weight 850 through the font variation axis.
        val fontFamily = TypefaceUtil.createSansRobotoFontByWeight("'wght' 850")
        textPaint.typeface = fontFamily
        textPaint.color = context.getColor(R.color.graphiceditorability_street_text_color)
        textPaint.textSize = parameters.filterDeviceTextSize
        filterInfo = if (filter.isNullOrEmpty()) {
            context.resources.getString(R.string.graphiceditorability_filter_street)
        } else {
            filter
        }
        // A null or empty device name falls back to the phone's market name.
        watermarkDeviceName = deviceName.takeUnless { it.isNullOrEmpty() } ?: phoneInfo.marketName
        canvas.drawText(filterInfo, textStartX, watermarkTop + parameters.firstLineY, textPaint)
        // Right-aligned: x is the canvas width minus the right padding minus the name's width,
        // measured at the first-line text size set above.
        canvas.drawText(
            watermarkDeviceName,
            rect.width() - parameters.paddingRight - textPaint.measureText(watermarkDeviceName),
            watermarkTop + parameters.firstLineY,
            textPaint
        )
        if (shootingInfo.isNotEmpty()) {
            textPaint.textSize = parameters.shotTextSize
            canvas.drawText(shootingInfo, textStartX, watermarkTop + parameters.secondLineY, textPaint)
        } else {
            GLog.d("StreetWatermarkDrawEngineImpl", "[addStreetWatermarkInternal] shootingInfo is empty")
        }
        // The same paint draws the circles. This first circle still uses the default FILL style,
        // so it is a solid dot and the stroke width has no visible effect on it.
        textPaint.color = context.getColor(R.color.graphiceditorability_street_circle_color)
        textPaint.strokeWidth = parameters.circleStrokeWidth
        canvas.drawCircle(
            parameters.paddingLeft + parameters.circleRadius,
            watermarkTop + parameters.firstCircleY,
            parameters.circleRadius,
            textPaint
        )
        // The ring is drawn only when there is a second line. Its radius is reduced by half the
        // stroke width so that the stroke's outer edge matches the dot's radius.
        if (shootingInfo.isNotEmpty()) {
            textPaint.style = Paint.Style.STROKE
            canvas.drawCircle(
                parameters.paddingLeft + parameters.circleRadius,
                watermarkTop + parameters.secondCircleY,
                parameters.circleRadius - parameters.circleStrokeWidth / 2,
                textPaint
            )
        }
    }

    override fun getWatermarkHeight(context: Context, scale: Float): Float {
        // The resource height is scaled linearly, so a scale of 2.0 doubles the band height.
        return context.resources.getDimension(R.dimen.graphiceditorability_lonely_planet_water_mark_height) * scale
    }

    override fun getWatermarkRealScale(width: Float, height: Float): Float {
        // The shorter side of the image sets the scale, so the result does not depend on
        // orientation.
        return min(width, height) / OPLUS_R_BASE_DESIGN_HEIGHT
    }
}
