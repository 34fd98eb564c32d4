/*
 * Works out where a device-name watermark sits on a bitmap of the given width and height, and how
 * it is sized and painted. The watermark has a phone-model line and a second line that holds
 * custom info, shot time and geo location. The init block builds the phone-model paint and layout,
 * then the geo-location width, the second-line width and layout, and last captureRect. The X and Y
 * getters read captureRect and both static layouts, so they are only meaningful after
 * construction. Every placement branches on the params position (a corner, BOTTOM or CENTER), on
 * whether the phone model is empty and on how many second-line items show. A null params gives 0
 * or an empty rect, and most paths log it.
 */
package com.oplus.gallery.framework.abilities.watermark.processor.normal.normaldevice

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.StaticLayout
import android.text.TextPaint
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import kotlin.math.ceil

/**
 * Realme variant of NormalDeviceBaseDrawConfig. It fills the inherited layout state (paints,
 * static layouts, geo location, captureRect) during construction and overrides the size and
 * position hooks the base class exposes.
 */
class RealmeNormalDeviceDrawConfig(
    context: Context,
    watermarkInfo: WatermarkInfo,
    scale: Float,
    bitmapWidth: Float,
    bitmapHeight: Float,
    phoneInfo: PhoneInfo
) : NormalDeviceBaseDrawConfig(context, watermarkInfo, scale, bitmapWidth, bitmapHeight, phoneInfo) {
    /**
     * Phone-model text that is measured and laid out in init. It is empty until init assigns it
     * from getPhoneModel() and can only be set from inside the class.
     */
    var drawDeviceName: String = ""
        private set
    /**
     * Ink bounds of drawDeviceName in phoneModelPaint, filled by getTextBounds in init. Reading it
     * before init completes would throw, because it is lateinit.
     */
    lateinit var deviceNameBound: Rect
        private set

    init {
        // With both set to zero, every sum below that adds imageWidth or imageHeight loses its
        // logo term. For example, the left-corner phone-model X reduces to the logo margin plus
        // the safe margin.
        imageWidth = 0f
        imageHeight = 0f
        // The text size is the scaled Realme dimension for the configured text size. The shadow
        // radius and y offset go through the overridden getFloat, so they are three times the base
        // values.
        val paint: TextPaint = TextPaint().apply {
            setTextSize(getPhoneModelSizeByConfig())
            setColor(Color.WHITE)
            setFlags(Paint.ANTI_ALIAS_FLAG)
            setLetterSpacing(0.03f)
            setTypeface(
                TypefaceUtil.SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_700
            )
            setShadowLayer(
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
                0f,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_big),
                context.getResources().getColor(
                    R.color.graphiceditorability_hassel_device_split_shadow_color, null
                )
            )
        }
        // This must be assigned before getTextBounds and obtainStaticLayout below, because both
        // read phoneModelPaint.
        phoneModelPaint = paint
        drawDeviceName = getPhoneModel()
        deviceNameBound = Rect()
        // getTextBounds measures the whole string, from 0 to its length, against the baseline
        // origin, so the rect's top is usually negative.
        phoneModelPaint.getTextBounds(
            drawDeviceName,
            0,
            drawDeviceName.length,
            deviceNameBound
        )
        getCustomInfoSizeByConfig()
        // The width and height of this layout feed calculateCaptureBmpHeight and every X/Y getter,
        // so it must exist before captureRect is built.
        phoneModelStaticLayout = (
            obtainStaticLayout(
                drawDeviceName,
                phoneModelPaint
            )
        )
        if (phoneModelStaticLayout.getWidth() == 0) totalSecondLineWidth
        else phoneModelStaticLayout.getWidth()
        geoLocation = recalculateGeoLocation()
        if (!secondLineTotalText.isEmpty() && getPhoneModel().isEmpty()) {
        }
        // The width is measured with customInfoPaint and rounded up with ceil, so a fractional
        // pixel width never leaves the measured width short of the text.
        geoLocationLayoutWidth = (
            ceil(
                StaticLayout.getDesiredWidth(
                    geoLocation,
                    customInfoPaint
                )
            )
        )
        // This runs after geoLocationLayoutWidth is set. obtainSecondStaticLayout then builds the
        // second-line layout that calculateCaptureBmpHeight reads.
        totalSecondLineWidth = totalSecondLineWidth()
        obtainSecondStaticLayout()
        // This step runs last because initWatermarkRectF depends on both static layouts and on
        // secondLineTextShowCount being ready.
        captureRect = initWatermarkRectF()
    }

    /**
     * Converts a dimension resource to pixels and multiplies it by scale. For example, a 40 px
     * dimension at scale 0.5 gives 20.
     */
    fun scaleDimension(resId: Int): Float {
        val dimension: Float = context.getResources().getDimension(resId)
        return scale * dimension
    }

    /**
     * Maps the configured text size (SMALL, MEDIUM or LARGE) to the matching Realme phone-model
     * dimension, scaled. Null params fall back to the default size.
     */
    override fun getPhoneModelSizeByConfig(): Float {
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            when (params.textSize) {
                WatermarkTextSize.SMALL -> return scaleDimension(R.dimen.graphiceditorability_custom_phone_model_size_small_realme)
                WatermarkTextSize.MEDIUM -> return scaleDimension(R.dimen.graphiceditorability_custom_phone_model_size_default_realme)
                WatermarkTextSize.LARGE -> return scaleDimension(R.dimen.graphiceditorability_custom_phone_model_size_large_realme)
            }
        }
        return scaleDimension(R.dimen.graphiceditorability_custom_phone_model_size_default_realme)
    }

    /**
     * Triples every dimension read through getFloat. A base value of 10 becomes 30. Virtual
     * dispatch means base-class calls to getFloat on this object also get the tripled value.
     */
    override fun getFloat(resId: Int): Float {
        return super.getFloat(resId) * 3.0f
    }

    /**
     * The rect always spans the full bitmap width from x = 0, so the X getters work in coordinates
     * relative to its left edge. Only the vertical extent depends on position. Top positions
     * anchor the top edge, bottom positions anchor the bottom edge, and the height always comes
     * from calculateCaptureBmpHeight. Null params are logged and give an empty RectF.
     */
    override fun initWatermarkRectF(): RectF {
        val bmpOutSize = RectF()
        bmpOutSize.left = 0f
        bmpOutSize.right = 0f + bitmapWidth
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            val position = params.position
            when (position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP -> {
                    // The logo top margin is used only when no second-line item shows; otherwise
                    // the margin is the safe vertical margin for the text size.
                    val topMargin: Float = if (secondLineTextShowCount == 0) getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top)
                    else getSafeMarginVerticalBySize(params.textSize)
                    bmpOutSize.top = topMargin
                    bmpOutSize.bottom = bmpOutSize.top + calculateCaptureBmpHeight()
                }

                WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                    // Worked example for the bottom corners: bitmapHeight 1000, margin 30 and
                    // height 80 give bottom 970 and top 890.
                    val bottomMargin: Float = if (secondLineTextShowCount == 0) bitmapHeight - getFloat(R.dimen.graphiceditorability_logo_left_top_margin_top)
                    else bitmapHeight - getSafeMarginVerticalBySize(params.textSize)
                    bmpOutSize.bottom = bottomMargin
                    bmpOutSize.top = bmpOutSize.bottom - calculateCaptureBmpHeight()
                }

                WatermarkPosition.BOTTOM -> {
                    bmpOutSize.bottom =
                        bitmapHeight - getSafeMarginVerticalBySize(params.textSize)
                    bmpOutSize.top = bmpOutSize.bottom - calculateCaptureBmpHeight()
                }

                WatermarkPosition.CENTER -> {
                    // The block is centred vertically and then shifted by the centre offset. For
                    // example, bitmapHeight 1000 and height 100 give top 450 plus the offset.
                    val centerTop = (bitmapHeight - calculateCaptureBmpHeight()) / 2
                    bmpOutSize.top =
                        centerTop + getFloat(R.dimen.graphiceditorability_total_center_offset)
                    bmpOutSize.bottom = bmpOutSize.top + calculateCaptureBmpHeight()
                }
            }
            return bmpOutSize
        } else {
            GLog.e(
                NormalDeviceBaseDrawConfig.TAG,
                "[calculateCaptureBmpRect] params is null."
            )
            return RectF()
        }
    }

    /**
     * Width budget for the geo-location text. It starts as the bitmap width minus two safe
     * margins, and the corner positions also subtract imageWidth and the logo margin. Example:
     * width 1000 and margin 30 give 940, and a corner with a logo margin of 12 leaves 928. With
     * three items, custom info 200, shot time 150 and split space 10, the budget becomes 558. Null
     * params give 0.
     */
    override fun getMaxGeoLocationWidthByPosition(): Float {
        var maxWidth = bitmapWidth - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) * 2
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            when (params.position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP, WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM ->
                    maxWidth = maxWidth - imageWidth - getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)

                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {}
            }
            // With two items shown, the item beside geo location is shot time when customInfo is
            // empty and custom info otherwise. Only that item's width and one split space are
            // removed. Any count other than 2 or 3 keeps the whole width.
            return if (secondLineTextShowCount == 3) {
                (maxWidth - customInfoLayoutWidth - shotTimeLayoutWidth - 2f
                        * secondLineSplitSpace)
            } else if (secondLineTextShowCount == 2) {
                if (customInfo.isEmpty()) maxWidth -
                        shotTimeLayoutWidth - secondLineSplitSpace
                else maxWidth -
                        customInfoLayoutWidth - secondLineSplitSpace
            } else {
                maxWidth
            }
        } else {
            return 0f
        }
    }

    /**
     * Returns the phone model's start X relative to captureRect. Left corners start after the safe
     * margin, plus the logo margin when a model exists, minus the left offset. Right corners start
     * so that the text ends one logo margin plus one safe margin before the right edge. BOTTOM and
     * CENTER centre it, so width 1000 and layout width 300 give 350.
     */
    override fun getPhoneModelX(): Float {
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            val position = params.position
            when (position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> {
                    val modeStartX: Float
                    if (getPhoneModel().isEmpty()) {
                        modeStartX = getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                    } else {
                        modeStartX = imageWidth + getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                                getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                    }
                    return modeStartX - getFloat(R.dimen.graphiceditorability_left_phone_model_offset)
                }

                WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> {
                    val modelEndX = captureRect.width() - imageWidth -
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) -
                            phoneModelStaticLayout.getWidth() -
                            getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                    return modelEndX + getFloat(R.dimen.graphiceditorability_text_center_offset) -
                            getFloat(R.dimen.graphiceditorability_text_center_offset)
                }

                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER ->
                    return ((captureRect.width() -
                            phoneModelStaticLayout.getWidth()) / 2).toFloat()
            }
        } else {
            GLog.e(
                "RealmeNormalDeviceDrawConfig",
                "[getPhoneModelX] params is null."
            )
            return 0f
        }
    }

    /**
     * Returns the phone model's baseline Y in bitmap coordinates: the layout height down from a
     * top edge, minus the paint descent. With no second line, the corners centre it in
     * captureRect. For example, top 900, height 80, layout 60 and descent 10 give 900 + 70 − 10 =
     * 960. With a second line, it sits at the top of captureRect.
     */
    override fun getPhoneModelY(): Float {
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            val position = params.position
            when (position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP, WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> return if (secondLineTextShowCount == 0) {
                    (captureRect.top + (captureRect.height() + phoneModelStaticLayout.getHeight()) / 2
                            - phoneModelPaint.descent())
                } else {
                    (captureRect.top + phoneModelStaticLayout.getHeight() -
                            phoneModelPaint.descent())
                }

                // BOTTOM and CENTER push the phone model down by the centre margin, leaving room
                // above it that calculateCaptureBmpHeight accounts for with the logo margin.
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER ->
                    return captureRect.top + getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin) +
                            phoneModelStaticLayout.getHeight() - phoneModelPaint.descent()
            }
        } else {
            GLog.e(
                "RealmeNormalDeviceDrawConfig",
                "[getPhoneModelY] params is null."
            )
            return 0f
        }
    }

    /**
     * Returns the top Y of the split divider. In corner positions with no phone model, the divider
     * is centred on captureRect's centre line. Otherwise it is centred inside the second-line band
     * at the bottom. For example, bottom 1000, layout height 40 and split height 20 give 1000 − 10
     * − 20 = 970, so the divider spans 970 to 990. Null params return 0 without logging.
     */
    override fun getSecondLineSplitStartY(): Float {
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            val position = params.position
            when (position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP, WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                    if (getPhoneModel().isEmpty()) {
                        return captureRect.centerY() -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height) / 2
                    } else {
                        return captureRect.bottom -
                                (secondLineTotalTextStaticLayout.getHeight() -
                                        getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2.0f -
                                getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)
                    }
                }

                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> {
                    val splitStartBaseY = captureRect.bottom -
                            (secondLineTotalTextStaticLayout.getHeight() -
                                    getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)) / 2.0f -
                            getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)
                    // For BOTTOM and CENTER, the divider moves down by the centre offset when no
                    // phone model exists, and up by the start offset when one does.
                    if (getPhoneModel().isEmpty()) {
                        return splitStartBaseY + getFloat(R.dimen.graphiceditorability_split_line_center_offset)
                    } else {
                        return splitStartBaseY -
                                getFloat(R.dimen.graphiceditorability_second_lin_split_start_y_offset)
                    }
                }
            }
        } else {
            return 0f
        }
    }

    /**
     * Returns the start X of the whole second line, relative to captureRect. Left corners share
     * the phone model's X, so both lines align on the left.
     */
    override fun getCustomInfoX(): Float {
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            val position = params.position
            when (position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> return getPhoneModelX()
                // Right corners end the line at the safe margin when no model exists, or one logo
                // margin before getImageMarginX when one does. The start is that end minus
                // totalSecondLineWidth.
                WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> {
                    val imageMarginLeftX: Float
                    if (getPhoneModel().isEmpty()) {
                        imageMarginLeftX = captureRect.width() -
                                getFloat(R.dimen.graphiceditorability_logo_safe_area_margin)
                    } else {
                        imageMarginLeftX = getImageMarginX() -
                                getFloat(R.dimen.graphiceditorability_phone_model_logo_margin)
                    }
                    return imageMarginLeftX - totalSecondLineWidth
                }

                // Centred, then shifted left by the custom-text offset. For example, width 1000,
                // total 400 and offset 0 give 300.
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER ->
                    return (captureRect.width() -
                            totalSecondLineWidth).toFloat() / 2 -
                            getFloat(R.dimen.graphiceditorability_custom_text_center_offset)
            }
        } else {
            GLog.e(
                NormalDeviceBaseDrawConfig.TAG,
                "[getCustomInfoX] params is null."
            )
            return 0f
        }
    }

    /**
     * Returns the baseline Y of the second line. When a phone model exists, the second line sits
     * below the model layout and its gap. Without a model, it starts at the top of captureRect.
     */
    override fun getCustomInfoY(): Float {
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            val position = params.position
            when (position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP -> if (getPhoneModel().isEmpty()) {
                    return captureRect.top + secondLineTotalTextStaticLayout.getHeight() - customInfoPaint.descent()
                } else {
                    return captureRect.top +
                            phoneModelStaticLayout.getHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                            secondLineTotalTextStaticLayout.getHeight() -
                            customInfoPaint.descent()
                }

                WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> if (getPhoneModel().isEmpty()) {
                    return captureRect.top + secondLineTotalTextStaticLayout.getHeight() -
                            customInfoPaint.descent()
                } else {
                    return captureRect.top + phoneModelStaticLayout.getHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info) +
                            secondLineTotalTextStaticLayout.getHeight() -
                            customInfoPaint.descent()
                }

                // With no phone model, BOTTOM and CENTER anchor the baseline from captureRect's
                // bottom instead of stacking downward from its top.
                WatermarkPosition.BOTTOM, WatermarkPosition.CENTER -> if (getPhoneModel()
                        .isEmpty()
                ) {
                    return getFloat(R.dimen.graphiceditorability_text_center_offset) +
                            (getFloat(R.dimen.graphiceditorability_custom_info_center_offset) +
                                    (captureRect.bottom -
                                            customInfoPaint.descent()))
                } else {
                    // The stack from the top is imageHeight (0 here), the centre margin, the model
                    // layout, the centre gap and the second-line layout, then minus descent plus
                    // the text offset.
                    return (captureRect.top +
                            imageHeight +
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_center_margin) +
                            phoneModelStaticLayout.getHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info_center) +
                            secondLineTotalTextStaticLayout.getHeight() -
                            customInfoPaint.descent() +
                            getFloat(R.dimen.graphiceditorability_text_center_offset))
                }
            }
        } else {
            GLog.e(
                NormalDeviceBaseDrawConfig.TAG,
                "[getCustomInfoY] params is null."
            )
            return 0f
        }
    }

    /**
     * Adds up the heights of the parts that show. Nothing showing gives 0. Only the second line
     * gives its layout height. Only the model gives the logo margin plus the model height. Corners
     * with both add the custom-info gap, so model 60, second 40 and gap 10 give 110. BOTTOM and
     * CENTER with both also add the logo margin and the second-line centre gap. Null params are
     * logged and give 0.
     */
    override fun calculateCaptureBmpHeight(): Float {
        val heightPX = 0f
        val params: WatermarkParams? = watermarkInfo.params
        if (params != null) {
            val position = params.position
            when (position) {
                WatermarkPosition.LEFT_TOP, WatermarkPosition.RIGHT_TOP, WatermarkPosition.LEFT_BOTTOM, WatermarkPosition.RIGHT_BOTTOM -> {
                    if (getPhoneModel().isEmpty() && secondLineTextShowCount == 0) {
                        return heightPX
                    }
                    if (getPhoneModel().isEmpty()) return secondLineTotalTextStaticLayout.getHeight().toFloat()
                    if (secondLineTextShowCount == 0) return imageHeight +
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                            phoneModelStaticLayout.getHeight()
                    else return secondLineTotalTextStaticLayout.getHeight() +
                            phoneModelStaticLayout.getHeight() +
                            getFloat(R.dimen.graphiceditorability_phone_model_margin_custom_info)
                }

                WatermarkPosition.CENTER, WatermarkPosition.BOTTOM -> {
                    if (getPhoneModel().isEmpty() && secondLineTextShowCount == 0) {
                        return heightPX
                    }
                    if (getPhoneModel().isEmpty()) return secondLineTotalTextStaticLayout.getHeight().toFloat()
                    if (secondLineTextShowCount == 0) return imageHeight +
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                            phoneModelStaticLayout.getHeight()
                    else return imageHeight +
                            getFloat(R.dimen.graphiceditorability_phone_model_logo_margin) +
                            phoneModelStaticLayout.getHeight() +
                            getFloat(R.dimen.graphiceditorability_second_lin_phone_model_center_margin) +
                            secondLineTotalTextStaticLayout.getHeight()
                }
            }
        } else {
            GLog.e(
                NormalDeviceBaseDrawConfig.TAG,
                "[calculateCaptureBmpHeight] params is null."
            )
        }
        return heightPX
    }

    companion object {
    }
}
