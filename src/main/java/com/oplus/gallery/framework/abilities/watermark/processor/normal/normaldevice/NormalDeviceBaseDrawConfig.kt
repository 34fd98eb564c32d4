/*
 * Base config for normal-device watermarks that places the logo's top-left corner from the
 * watermark position in watermarkInfo.params. Capture height and the watermark rect are left to
 * subclasses. X is a margin from the left, the same margin mirrored from the right, or a centred
 * value. Y also depends on whether the second text line shows anything. A null params or an
 * unmatched position logs an error and yields 0, which puts the logo at the origin.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice

import android.content.Context
import android.graphics.RectF
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.processor.BaseDrawConfig

abstract class NormalDeviceBaseDrawConfig(
    context: Context,
    watermarkInfo: WatermarkInfo,
    scale: Float,
    bitmapWidth: Float,
    bitmapHeight: Float,
    phoneInfo: PhoneInfo = PhoneInfo()
) : BaseDrawConfig(context, watermarkInfo, scale, bitmapWidth, bitmapHeight, phoneInfo) {

    /**
     * Example with captureRect width 1080, imageWidth 200 and margin 40: LEFT_* gives 40, RIGHT_*
     * gives 840, and BOTTOM/CENTER give 440.
     */
    override fun getImageMarginX(): Float {
        return when (watermarkInfo.params?.position) {
            WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
            WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> captureRect.width() - imageWidth -
                getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)

            WatermarkPosition.BOTTOM, WatermarkPosition.CENTER ->
                (captureRect.width() - imageWidth) / 2

            else -> {
                GLog.e(TAG, "[getLogoMarginX] params is null.")
                0f
            }
        }
    }

    /**
     * Top positions are measured from 0, bottom positions from bitmapHeight, and BOTTOM/CENTER
     * from captureRect.top.
     */
    override fun getImageMarginY(): Float {
        return when (watermarkInfo.params?.position) {
            WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP ->
                if (secondLineTextShowCount != 0) {
                    getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) - getFloat(R.dimen.graphiceditorability_logo_top_offset)
                } else {
                    getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) -
                        getFloat(R.dimen.graphiceditorability_logo_single_line_top_offset)
                }

            WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM ->
                if (secondLineTextShowCount != 0) {
                    // Example: bitmapHeight 1000, margin 40, imageHeight 100 and center offset 10
                    // give 870.
                    bitmapHeight - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) - imageHeight +
                        getFloat(R.dimen.graphiceditorability_logo_center_offset)
                } else {
                    bitmapHeight - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) -
                        imageHeight + getFloat(R.dimen.graphiceditorability_logo_bottom_offset)
                }

            WatermarkPosition.BOTTOM, WatermarkPosition.CENTER ->
                captureRect.top + getFloat(R.dimen.graphiceditorability_logo_center_offset)

            else -> {
                GLog.e(TAG, "[getLogoMarginY] params is null.")
                0f
            }
        }
    }

    abstract fun calculateCaptureBmpHeight(): Float

    abstract fun initWatermarkRectF(): RectF

    /**
     * Adds one split space for each gap between second-line texts: 3 texts have 2 gaps, so a space
     * of 12 adds 24. Any other count adds 0.
     */
    open fun secondLineAdditionWidth(): Float {
        return when (secondLineTextShowCount) {
            3 -> secondLineSplitSpace * 2
            2 -> secondLineSplitSpace
            else -> 0f
        }
    }

    companion object {
        var TAG = "NormalDeviceBaseDrawConfig"
    }
}
