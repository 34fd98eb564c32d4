/*
 * Works out where each part of a device-style watermark sits on a bitmap: the phone model line, an
 * optional logo and a second line of custom info, shot time and location. The init block fills the
 * base class's fields in a fixed order. It builds the phone model paint and layout, recomputes and
 * measures the location text, builds the second-line layout, and only then computes captureRect.
 * Every position getter that reads captureRect depends on that order. Each getter branches on
 * watermarkInfo.params.position, on whether the phone model text is empty, on
 * secondLineTextShowCount, and on phoneInfo.isFirstAPILevelBeforeU, which adds logo width, height
 * and margin offsets. When params is null the getters return 0 (most also log an error), the size
 * getter falls back to the medium dimen, and the rectangle is empty.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize

/**
 * Every constructor argument is handed straight to NormalDeviceBaseDrawConfig; this subclass only
 * sets the base's fields in init and overrides its geometry getters.
 */
class NormalDeviceDrawConfig(context: Context, watermarkInfo: WatermarkInfo,
                       bitmapWidth: Float, bitmapHeight: Float, margin: Float, phoneInfo :PhoneInfo
) : NormalDeviceBaseDrawConfig(context, watermarkInfo, bitmapWidth, bitmapHeight, margin, phoneInfo) {

    init {
        // The logo size is read first because capture height, phone model X/Y and the max location
        // width all add imageWidth or imageHeight when isFirstAPILevelBeforeU is true.
        imageWidth = getFloat(R.dimen.graphiceditorability_logo_width)
        imageHeight = getFloat(R.dimen.graphiceditorability_logo_height)

        // The text size comes from getPhoneModelSizeByConfig, so it follows params.textSize; the
        // paint must exist before the next step measures the phone model with it.
        phoneModelPaint = TextPaint().apply {
            textSize = getPhoneModelSizeByConfig()
            color = Color.WHITE
            flags = Paint.ANTI_ALIAS_FLAG
            letterSpacing = 0.03F
            typeface = TypefaceUtil.SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_850
            setShadowLayer(
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
                0F, getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_big),
                context.resources.getColor(R.color.graphiceditorability_hassel_device_split_shadow_color, null)
            )
        }
        // This layout's width and height feed the phone model X/Y, the custom info Y and
        // calculateCaptureBmpHeight.
        phoneModelStaticLayout = obtainStaticLayout(getPhoneModel(), phoneModelPaint)
        if (phoneModelStaticLayout.width == 0) {
            totalSecondLineWidth
        } else {
            phoneModelStaticLayout.width
        }

        // The location text is recomputed before it is measured; its width is rounded up to a
        // whole pixel, e.g. a desired width of 123.2 becomes 124.
        geoLocation = recalculateGeoLocation()
        val geoLocationLayoutWidth = Math.ceil(StaticLayout.getDesiredWidth(geoLocation, customInfoPaint).toDouble()).toFloat()

        if ((secondLineTotalText.isNotEmpty() && getPhoneModel().isEmpty())) {

        }
        // Both widths are stored before obtainSecondStaticLayout and initWatermarkRectF run, and
        // totalSecondLineWidth is recomputed after the location width has been set.
        this.geoLocationLayoutWidth = geoLocationLayoutWidth
        this.totalSecondLineWidth = totalSecondLineWidth()

        obtainSecondStaticLayout()

        // captureRect must be built last: initWatermarkRectF calls calculateCaptureBmpHeight,
        // which reads both static layouts and secondLineTextShowCount.
        captureRect = initWatermarkRectF()
    }


    /**
     * Returns the height of the block holding logo, phone model and second line. Example for
     * BOTTOM before U with no second line: imageHeight 40 + logo margin 8 + model height 30 = 78.
     */
    override fun calculateCaptureBmpHeight(): Float {
        var height = 0F
        watermarkInfo.params?.let { params ->
            if (getPhoneModel().isEmpty() && secondLineTextShowCount == 0) {
                return height
            }
            if (getPhoneModel().isNotEmpty()) {
                // Before U, a corner position with no second line uses imageHeight alone rather
                // than the phone model text height; with a second line it is model height, margin
                // and second-line height.
                if (phoneInfo.isFirstAPILevelBeforeU) {
                    when (params.position) {
                        WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP,
                        WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                            height = if (secondLineTextShowCount == 0) {
                                imageHeight
                            } else {
                                getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                                        phoneModelStaticLayout.height + secondLineTotalTextStaticLayout.height
                            }
                        }

                        // Bottom and center stack logo, logo margin and phone model vertically,
                        // then add the second line and its margin only if at least one item is
                        // shown.
                        WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                            height = if (secondLineTextShowCount == 0) {
                                imageHeight + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                                        phoneModelStaticLayout.height
                            } else {
                                imageHeight + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                                        phoneModelStaticLayout.height +
                                        getFloat(R.dimen.graphiceditorability_second_lin_phone_model_center_margin) +
                                        secondLineTotalTextStaticLayout.height
                            }
                        }
                    }
                } else {
                    // From U on no logo height is counted, only the model layout plus the optional
                    // margin and second line.
                    height = if (secondLineTextShowCount == 0) {
                        phoneModelStaticLayout.height.toFloat()
                    } else {
                        getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                                phoneModelStaticLayout.height + secondLineTotalTextStaticLayout.height
                    }
                }
            } else {
                // Phone model empty but second-line items present: the block is exactly the
                // second-line layout height.
                height = secondLineTotalTextStaticLayout.height.toFloat()
            }
        } ?: run {
            // With null params the height stays 0 and only an error is logged.
            GLog.e(TAG, "[calculateCaptureBmpHeight] params is null.")
        }
        return height
    }

    /**
     * Returns the left edge of the second line. Left positions align it with the phone model.
     * Right positions right-align it, e.g. width 1000, safe margin 40, line width 300 gives 660.
     * Bottom and center center it and then shift it left by a fixed offset.
     */
    override fun getCustomInfoX(): Float {
        val startX: Float
        val totalWidth: Float
        watermarkInfo.params?.let { params ->
            return when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> {
                    getPhoneModelX()
                }
                WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> {
                    // With a model and a logo before U, the line ends a logo margin left of
                    // getImageMarginX; otherwise it ends a safe-area margin inside the right edge
                    // of captureRect.
                    if (getPhoneModel().isNotEmpty() && phoneInfo.isFirstAPILevelBeforeU) {
                        startX = getImageMarginX()
                        totalWidth = getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)
                    } else {
                        startX = captureRect.width()
                        totalWidth = getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                    }
                    startX - totalWidth - this@NormalDeviceDrawConfig.totalSecondLineWidth
                }
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                    (captureRect.width() - totalSecondLineWidth) / 2 -
                            getFloat(R.dimen.graphiceditorability_custom_text_center_offset)
                }
            }
        } ?: run {
            GLog.e(TAG, "[getCustomInfoX] params is null.")
            return 0F
        }
    }

    /**
     * Returns the baseline of the second line: the bottom of its layout minus the descent of
     * customInfoPaint. Example with a model: top 100 + model height 30 + margin 6 + second-line
     * height 20 - descent 5 = 151.
     */
    override fun getCustomInfoY(): Float {
        watermarkInfo.params?.let { params ->
            return when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP -> {
                    // The top and bottom corner branches compute the same value; only the presence
                    // of a phone model line changes it.
                    if (getPhoneModel().isEmpty()) {
                        captureRect.top + secondLineTotalTextStaticLayout.height -
                                customInfoPaint.descent()
                    } else {
                        captureRect.top + phoneModelStaticLayout.height +
                                getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                                secondLineTotalTextStaticLayout.height -
                                customInfoPaint.descent()
                    }
                }
                WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                    if (getPhoneModel().isEmpty()) {
                        captureRect.top + secondLineTotalTextStaticLayout.height -
                                customInfoPaint.descent()
                    } else {
                        captureRect.top + phoneModelStaticLayout.height +
                                getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                                secondLineTotalTextStaticLayout.height -
                                customInfoPaint.descent()
                    }
                }
                // Before U the baseline drops by the logo height and margin, because the logo sits
                // above the model in the centered layout.
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                    val logoOffset = if (phoneInfo.isFirstAPILevelBeforeU)
                        imageHeight + getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin)
                    else 0F
                    // With no model the baseline is measured up from captureRect.bottom instead of
                    // down from the top, then both cases get the shared center text offset.
                    getFloat(R.dimen.graphiceditorability_text_center_offset) + if (getPhoneModel().isEmpty()) {
                        captureRect.bottom - customInfoPaint.descent() +
                                getFloat(R.dimen.graphiceditorability_custom_info_center_offset)
                    } else {
                        captureRect.top + phoneModelStaticLayout.height +
                                getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info_center) +
                                secondLineTotalTextStaticLayout.height - customInfoPaint.descent() + logoOffset
                    }
                }
            }
        } ?: run {
            GLog.e(TAG, "[getCustomInfoY] params is null.")
            return 0F
        }
    }


    /**
     * Returns the width left for the location text. It starts from the bitmap width minus two safe
     * margins and removes the widths of the other visible second-line items and their split
     * spaces. Example for a corner with 3 items: 1000 - 80 - 8 - 200 - 150 - 2*10 = 542.
     */
    override fun getMaxGeoLocationWidthByPosition(): Float {
        val marginX = getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
        var maxGeoLocationWidth = bitmapWidth - marginX * 2
        watermarkInfo.params?.let { params ->
            return when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP,
                WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                    // Corner positions also give up the logo margin, and the logo width too before
                    // U, since these share the row with the text.
                    maxGeoLocationWidth -= getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)
                    if (phoneInfo.isFirstAPILevelBeforeU) {
                        maxGeoLocationWidth -= imageWidth
                    }
                    when (secondLineTextShowCount) {
                        3 -> maxGeoLocationWidth - customInfoLayoutWidth -  shotTimeLayoutWidth -
                                secondLineSplitSpace * 2

                        // With two items, an empty customInfo means the other visible item is the
                        // shot time, so only that width and one split space are removed.
                        2 -> if (customInfo.isEmpty()) {
                            maxGeoLocationWidth - shotTimeLayoutWidth -  secondLineSplitSpace
                        } else {
                            maxGeoLocationWidth - customInfoLayoutWidth - secondLineSplitSpace
                        }
                        else -> {
                            maxGeoLocationWidth
                        }
                    }
                }
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                    when (secondLineTextShowCount) {
                        3 -> maxGeoLocationWidth - customInfoLayoutWidth - shotTimeLayoutWidth -
                                secondLineSplitSpace * 2

                        2 -> if (customInfo.isEmpty()) {
                            maxGeoLocationWidth - shotTimeLayoutWidth -  secondLineSplitSpace
                        } else {
                            maxGeoLocationWidth - customInfoLayoutWidth - secondLineSplitSpace
                        }
                        else -> {
                            maxGeoLocationWidth
                        }
                    }
                }
            }
        } ?: run {
            // With null params the width is 0 and, unlike the other getters, nothing is logged.
            return 0F
        }
    }


    /**
     * Picks the phone model text size from params.textSize. Tablets of the brand flagged by
     * isOneplusBrand use their own small, medium and large dimens. With null params the medium
     * custom size is used.
     */
    override fun getPhoneModelSizeByConfig(): Float {
        watermarkInfo.params?.let { params ->
            return if (phoneInfo.isTablet && phoneInfo.isOneplusBrand) {
                when (params.textSize) {
                    WatermarkTextSize.SMALL -> getFloat(R.dimen.graphiceditorability_oneplus_phone_model_size_small)
                    WatermarkTextSize.MEDIUM -> getFloat(R.dimen.graphiceditorability_oneplus_phone_model_size_medium)
                    WatermarkTextSize.LARGE -> getFloat(R.dimen.graphiceditorability_oneplus_phone_model_size_large)
                }
            } else {
                when (params.textSize) {
                    WatermarkTextSize.SMALL -> getFloat(R.dimen.graphiceditorability_custom_phone_model_size_small)
                    WatermarkTextSize.MEDIUM -> getFloat(R.dimen.graphiceditorability_custom_phone_model_size_medium)
                    WatermarkTextSize.LARGE -> getFloat(R.dimen.graphiceditorability_custom_phone_model_size_large)
                }
            }
        } ?: run {
            return getFloat(R.dimen.graphiceditorability_custom_phone_model_size_medium)
        }
    }

    /**
     * Returns the left edge of the phone model text for the current position.
     */
    override fun getPhoneModelX(): Float {
        var startX: Float
        watermarkInfo.params?.let { params ->
            return when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> {
                    var logoOffset = 0F
                    // On the left the text starts at the safe-area margin minus a small offset,
                    // and moves right past the logo and its margin only before U and only when
                    // there is model text.
                    val totalWidth: Float = getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) -
                            getFloat(R.dimen.graphiceditorability_left_phone_model_offset)
                    if (phoneInfo.isFirstAPILevelBeforeU && getPhoneModel().isNotEmpty()) {
                        logoOffset = imageWidth + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)
                    }
                    startX = totalWidth
                    startX + logoOffset
                }
                WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> {
                    // On the right the text ends a safe-area margin inside captureRect, and before
                    // U it moves further left to leave room for the logo and its margin.
                    startX = captureRect.width() - phoneModelStaticLayout.width -
                            getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                    var logoOffset = 0F
                    if (phoneInfo.isFirstAPILevelBeforeU) {
                        logoOffset =
                            -getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) -
                                    imageWidth
                    }
                    startX + logoOffset
                }
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                    (captureRect.width() - phoneModelStaticLayout.width) / 2
                }
            }
        } ?: run {
            GLog.e(TAG, "[getPhoneModelX] params is null.")
            return 0F
        }
    }

    /**
     * Returns the baseline of the phone model text. In corners with no second line it is centered
     * vertically in captureRect: top + (rect height + layout height) / 2 - descent.
     */
    override fun getPhoneModelY(): Float {
        return watermarkInfo.params?.let { params ->
            when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP,
                WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                    if (secondLineTextShowCount == 0) {
                        captureRect.top + ((captureRect.height()
                                + phoneModelStaticLayout.height) / 2) -
                                phoneModelPaint.descent()
                    } else {
                        // With a second line the model sits at the top of captureRect, so its
                        // baseline is the layout height minus the paint descent below the top.
                        captureRect.top + phoneModelStaticLayout.height.toFloat() -
                                phoneModelPaint.descent()
                    }
                }
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                    // Bottom and center put the logo above the model before U, so the baseline
                    // moves down by the logo height plus the center margin.
                    val logoOffset = if (phoneInfo.isFirstAPILevelBeforeU)
                        imageHeight + getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin)
                    else 0F
                    captureRect.top + phoneModelStaticLayout.height.toFloat() -
                            phoneModelPaint.descent() + logoOffset
                }
            }
        } ?: run {
            GLog.e(TAG, "[getPhoneModelY] params is null.")
            0F
        }
    }

    /**
     * Returns the top Y of the separator drawn between second-line items. It centers a bar of
     * split height inside the second-line layout at the bottom of captureRect, e.g. bottom 200,
     * layout 20, split 10 gives 200 - 5 - 10 = 185.
     */
    override fun getSecondLineSplitStartY(): Float {
        watermarkInfo.params?.let { params ->
            return when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP,
                WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                    // With no model line the second line fills captureRect, so the bar is centered
                    // on the rect's center instead.
                    if (getPhoneModel().isEmpty()) {
                        captureRect.centerY() -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height) / 2
                    } else {
                        captureRect.bottom -
                                (secondLineTotalTextStaticLayout.height -
                                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2 -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)
                    }
                }
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                    // Before U in bottom and center, the bar is lifted by a fixed offset; without
                    // a model, a separate center offset is added instead.
                    val logoOffset = if (phoneInfo.isFirstAPILevelBeforeU)
                        getFloat(R.dimen.graphiceditorability_second_lin_split_start_y_offset)
                    else 0F
                    if (getPhoneModel().isEmpty()) {
                        captureRect.bottom -
                                (secondLineTotalTextStaticLayout.height -
                                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2 -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height) +
                                getFloat(R.dimen.graphiceditorability_split_line_center_offset)
                    } else {
                        captureRect.bottom -
                                (secondLineTotalTextStaticLayout.height -
                                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2 -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height) -
                                logoOffset
                    }
                }
            }
        } ?: run {
            return 0F
        }
    }


    //计算水印区域的顶点、底点
    override fun initWatermarkRectF(): RectF {
        // The rect always spans the full bitmap width starting at x = 0; only its vertical
        // placement depends on the position.
        val rectF = RectF()
        rectF.left = 0F
        rectF.right = bitmapWidth + rectF.left
        watermarkInfo.params?.let { params ->
            when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP -> {
                    // The top margin depends on whether a second line is shown: a fixed logo
                    // margin without one, otherwise a safe margin chosen by text size.
                    if (secondLineTextShowCount == 0) {
                        rectF.top = getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top)
                    } else {
                        rectF.top = getSafeMarginVerticalBySize(params.textSize)
                    }
                    rectF.bottom = rectF.top + calculateCaptureBmpHeight()
                }
                // Bottom corners mirror the top corners: the bottom is set from the bitmap height
                // first, and the top is derived from the block height.
                WatermarkPosition.LEFT_BOTTOM , WatermarkPosition.RIGHT_BOTTOM -> {
                    if (secondLineTextShowCount == 0) {
                        rectF.bottom = bitmapHeight -
                                getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top)
                    } else {
                        rectF.bottom = bitmapHeight - getSafeMarginVerticalBySize(params.textSize)
                    }
                    rectF.top = rectF.bottom - calculateCaptureBmpHeight()
                }
                WatermarkPosition.BOTTOM ->  {
                    // BOTTOM uses the size-dependent safe margin before U and a fixed bottom
                    // margin from U on.
                    if (phoneInfo.isFirstAPILevelBeforeU) {
                        rectF.bottom = bitmapHeight -
                                getSafeMarginVerticalBySize(params.textSize)
                    } else {
                        rectF.bottom = bitmapHeight -
                                getFloat(R.dimen.graphiceditorability_phone_model_bottom_margin_bottom)
                    }
                    rectF.top = rectF.bottom - calculateCaptureBmpHeight()
                }
                WatermarkPosition.CENTER ->  {
                    // CENTER centers the block in the bitmap and then shifts it by a fixed offset;
                    // calculateCaptureBmpHeight is called twice but reads the same fields each
                    // time.
                    rectF.top = (bitmapHeight - calculateCaptureBmpHeight()) / 2 +
                            getFloat(R.dimen.graphiceditorability_total_center_offset)
                    rectF.bottom = rectF.top + calculateCaptureBmpHeight()
                }
            }
        } ?: run {
            // With null params the rect is reset to empty, which gives zero width and height to
            // every getter that reads captureRect.
            rectF.setEmpty()
            GLog.e(TAG, "[calculateCaptureBmpRect] params is null.")
        }
        return rectF
    }

    companion object {
        private const val TAG = "NormalDeviceDrawConfig"
    }
}
