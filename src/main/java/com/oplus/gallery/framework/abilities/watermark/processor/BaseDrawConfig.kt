/*
 * Works out the sizes, paints and x/y positions used to draw a watermark's text lines over a
 * bitmap, from a WatermarkInfo and a scale factor. Construction picks which second-line texts are
 * shown (custom info, location, shot time), counts them, builds the shared text paint and measures
 * the custom-info and shot-time widths, and these values do not change afterwards. The position
 * getters build on each other: the location x is based on the custom-info x, the shot-time x on
 * the location x, and the separator x values on both, so an override of getCustomInfoX moves the
 * whole second line. Callers must assign geoLocationLayoutWidth and the lateinit layouts and
 * paints before calling the methods that read them.
 */
package com.oplus.gallery.framework.abilities.watermark.processor

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil
import com.oplus.gallery.framework.abilities.graphiceditor.R
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnOneplusDevice

/**
 * The open getters here return 0 for every position, so an overriding class supplies the real
 * anchor points. This class keeps the shared second-line arithmetic (widths, separators,
 * truncation) that is built on those anchors.
 */
open class BaseDrawConfig(
    val context: Context,
    val watermarkInfo: WatermarkInfo,
    val scale: Float,
    val bitmapWidth: Float,
    val bitmapHeight: Float,
    val phoneInfo: PhoneInfo = PhoneInfo()
) {
    /**
     * Stays 0 until a caller assigns it. getSecondLineFirstSplitX, getSecondLineSecondSplitX,
     * getShotTimeX and totalSecondLineWidth() all add whatever value it holds when they are
     * called.
     */
    var geoLocationLayoutWidth: Float = 0f
    var totalFirstLineWidth: Float = 0f
    /**
     * This field is separate from the function totalSecondLineWidth(), which computes its value
     * fresh on each call and does not write it here.
     */
    var totalSecondLineWidth: Float = 0f
    /**
     * Declared and set to 0 before secondLineTotalText, so the count that
     * getTotalSecondLineTotalText produces during construction is kept. If this initializer ran
     * after it, the count would be reset to 0.
     */
    var secondLineTextShowCount: Int = 0
    /**
     * Only obtainSecondStaticLayout assigns it here. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var secondLineTotalTextStaticLayout: StaticLayout
    lateinit var phoneModelStaticLayout: StaticLayout
    lateinit var fistLineSplitPaint: Paint
    lateinit var phoneModelPaint: TextPaint

    /**
     * Resolved once, on the first getPhoneModel call. It gives an empty string when params is null
     * or showDevice is not true, and the fixed brand string when the content was shot on that
     * brand's device. Otherwise it gives the device name, or an empty string when that name is
     * null.
     */
    private val phoneModelLazy: Lazy<String> = lazy {
        var phoneModelText = ""
        if (watermarkInfo.params?.showDevice == true) {
            if (watermarkInfo.content?.isShotOnOneplusDevice(context) == true) {
                phoneModelText =
                    context.resources.getString(R.string.graphiceditorability_watermark_device_oneplus)
            } else {
                watermarkInfo.content?.deviceName?.let {
                    phoneModelText = it
                }
            }
        }
        phoneModelText
    }

    /**
     * Empty unless showLocation is true and the content has a non-null location. shotTime follows
     * the same rule with showTime.
     */
    var geoLocation: String =
        if (watermarkInfo.params?.showLocation == true) watermarkInfo.content?.location
            ?: "" else ""
    var shotTime: String =
        if (watermarkInfo.params?.showTime == true) watermarkInfo.content?.time ?: "" else ""
    var customInfo: String =
        watermarkInfo.customInfo?.info ?: ""
    /**
     * Built once from customInfo, geoLocation and shotTime as they are at construction. Assigning
     * those vars later does not change this text, its show count, or the measured widths below.
     */
    val secondLineTotalText: String = getTotalSecondLineTotalText()
    /**
     * Because it is built during construction, the call to the open getCustomInfoSizeByConfig runs
     * before any overriding class's own properties are set. The shadow has no x offset and a
     * scaled radius and y offset.
     */
    val customInfoPaint: TextPaint = TextPaint().apply {
        textSize = getCustomInfoSizeByConfig()
        color = Color.WHITE
        flags = Paint.ANTI_ALIAS_FLAG
        letterSpacing = 0.007f
        typeface = TypefaceUtil.SANS_ROBOTO_CUSTOM_MEDIUM_WEIGHT_700
        val shadowColor =
            context.resources.getColor(
                R.color.graphiceditorability_hassel_device_split_shadow_color,
                null
            )
        setShadowLayer(
            getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
            0f,
            getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
            shadowColor
        )
    }
    /**
     * Created on the first getSecondLineSplitPaint call. Its stroke width is the scaled separator
     * width, the same value that secondLineSplitSpace includes.
     */
    private val secondLineSplitPaintLazy: Lazy<Paint> = lazy {
        val splitWidth =
            getFloat(R.dimen.graphiceditorability_watermark_split)
        Paint().apply {
            strokeWidth = splitWidth
            color = Color.WHITE
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.FILL
            val shadowColor =
                context.resources.getColor(
                    R.color.graphiceditorability_hassel_device_split_shadow_color,
                    null
                )
            setShadowLayer(
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_radio),
                0f,
                getFloat(R.dimen.graphiceditorability_watermark_text_shadow_y_offset_small),
                shadowColor
            )
        }
    }
    var imageWidth: Float = 0f
    var imageHeight: Float = 0f

    /**
     * Rounded up to whole pixels so that layouts built at this width do not wrap. It is measured
     * with customInfoPaint, so the width matches the size chosen for the current text setting.
     */
    val customInfoLayoutWidth: Float = Math.ceil(
        StaticLayout.getDesiredWidth(customInfo, customInfoPaint).toDouble()
    ).toFloat()
    val shotTimeLayoutWidth: Float = Math.ceil(
        StaticLayout.getDesiredWidth(shotTime, customInfoPaint).toDouble()
    ).toFloat()
    /**
     * The horizontal room one separator takes: left margin, separator width and right margin, all
     * scaled. For example, 12 + 2 + 12 gives 26.
     */
    val secondLineSplitSpace: Float =
        getFloat(R.dimen.graphiceditorability_watermark_split_margin_left) + getFloat(R.dimen.graphiceditorability_watermark_split_margin_right) + getFloat(
            R.dimen.graphiceditorability_watermark_split
        )

    var captureRect: RectF = RectF()

    open fun getPhoneModelSizeByConfig(): Float {
        return 0f
    }

    open fun getPhoneModelX(): Float {
        return 0f
    }

    open fun getPhoneModelY(): Float {
        return 0f
    }

    open fun getCustomInfoSizeByConfig(): Float {
        // Returns 0 when params or its textSize is null. Only a tablet that also has the matching
        // brand uses the first set of sizes.
        val textSize = watermarkInfo.params?.textSize ?: return 0f
        return if (phoneInfo.isTablet && phoneInfo.isOneplusBrand) {
            when (textSize) {
                WatermarkTextSize.SMALL -> this.getFloat(R.dimen.graphiceditorability_oneplus_info_text_size_small)
                WatermarkTextSize.MEDIUM -> this.getFloat(R.dimen.graphiceditorability_oneplus_info_text_size_medium)
                WatermarkTextSize.LARGE -> this.getFloat(R.dimen.graphiceditorability_oneplus_info_text_size_large)
            }
        } else {
            when (textSize) {
                WatermarkTextSize.SMALL -> this.getFloat(R.dimen.graphiceditorability_custom_info_text_size_small)
                WatermarkTextSize.MEDIUM -> this.getFloat(R.dimen.graphiceditorability_custom_info_text_size_medium)
                WatermarkTextSize.LARGE -> this.getFloat(R.dimen.graphiceditorability_custom_info_text_size_large)
            }
        }
    }

    open fun getImageMarginX(): Float {
        return 0f
    }

    open fun getImageMarginY(): Float {
        return 0f
    }

    open fun getCustomInfoX(): Float {
        return 0f
    }

    open fun getCustomInfoY(): Float {
        return 0f
    }

    open fun getSecondLineSplitStartY(): Float {
        return 0f
    }

    open fun getSecondLineSplitEndY(): Float {
        // The separator spans a fixed scaled height below whatever start y the overriding class
        // returns.
        return getSecondLineSplitStartY() + getFloat(R.dimen.graphiceditorability_watermark_normal_split_height)
    }

    open fun getFirstLineSplitX(): Float {
        return 0f
    }

    open fun getFirstLineSplitY(): Float {
        return 0f
    }

    open fun getFloat(id: Int): Float {
        // Reads a float resource and multiplies it by scale. For example, with a resource value of
        // 10 and a scale of 1.5, it returns 15.
        return context.resources.getFloat(id) * scale
    }

    fun getSafeMarginVerticalBySize(watermarkTextSize: WatermarkTextSize): Float {
        return when (watermarkTextSize) {
            WatermarkTextSize.SMALL -> this.getFloat(R.dimen.graphiceditorability_safe_area_margin_vertical_small)
            WatermarkTextSize.MEDIUM -> this.getFloat(R.dimen.graphiceditorability_safe_area_margin_vertical_medium)
            WatermarkTextSize.LARGE -> this.getFloat(R.dimen.graphiceditorability_safe_area_margin_vertical_large)
        }
    }

    fun getTotalSecondLineTotalText(): String {
        val sb = StringBuilder("")
        // Resets the count so that a repeated call counts the current texts again instead of
        // adding to the old total.
        secondLineTextShowCount = 0
        // Texts are joined in the order custom info, location, shot time, with no separators
        // between them. For example, custom "A", location "" and time "T" give "AT" with a count
        // of 2.
        if (customInfo.isNotEmpty()) {
            sb.append(customInfo)
            secondLineTextShowCount += 1
        }
        if (geoLocation.isNotEmpty()) {
            sb.append(geoLocation)
            secondLineTextShowCount += 1
        }
        if (shotTime.isNotEmpty()) {
            sb.append(shotTime)
            secondLineTextShowCount += 1
        }
        return sb.toString()
    }

    fun getPhoneModel(): String = phoneModelLazy.value

    fun getSecondLineSplitPaint(): Paint = secondLineSplitPaintLazy.value

    fun getLocationX(): Float {
        val params = watermarkInfo.params
        if (params == null) {
            GLog.e("BaseDrawConfig", "[getLocationX] params is null.")
            return 0f
        }
        // When custom info is present, the location starts after it and one separator. For
        // example, x 40 + width 200 + space 26 − offset 2 gives 264. The offset is read straight
        // from resources, without the scale.
        if (params.position == WatermarkPosition.LEFT_TOP || params.position == WatermarkPosition.LEFT_BOTTOM) {
            if (customInfo.isNotEmpty()) {
                return getCustomInfoX() + customInfoLayoutWidth + secondLineSplitSpace - context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_geolocation_offset_x_left_position
                )
            }
            return getCustomInfoX()
        } else if (params.position == WatermarkPosition.BOTTOM || params.position == WatermarkPosition.CENTER) {
            if (customInfo.isNotEmpty()) {
                return getCustomInfoX() + customInfoLayoutWidth + secondLineSplitSpace - context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_geolocation_offset_x_center_position
                )
            }
            return getCustomInfoX()
        } else {
            // In the remaining positions the offset is added instead of subtracted. With no custom
            // info, the location takes the custom-info anchor.
            if (customInfo.isNotEmpty()) {
                return getCustomInfoX() + customInfoLayoutWidth + secondLineSplitSpace + context.resources.getFloat(
                    R.dimen.graphiceditorability_hassel_geolocation_offset_x_right_position
                )
            }
            return getCustomInfoX()
        }
    }

    fun getSecondLineFirstSplitX(): Float {
        val params = watermarkInfo.params
        if (params == null) {
            GLog.e("BaseDrawConfig", "[getSecondLineFirstSplitX] params is null.")
            return 0f
        }
        // The when has no else, so its branches cover every WatermarkPosition. Left, bottom and
        // center positions use the left separator margin, and right positions use the right one.
        return when (params.position) {
            WatermarkPosition.LEFT_TOP,
            WatermarkPosition.LEFT_BOTTOM,
            WatermarkPosition.BOTTOM,
            WatermarkPosition.CENTER -> {
                if (customInfo.isNotEmpty()) {
                    // 第一个split的左侧为自定义内容文本
                    getCustomInfoX() + customInfoLayoutWidth + getFloat(R.dimen.graphiceditorability_watermark_split_margin_left)
                } else {
                    // 第一个split左侧为地址文本
                    getLocationX() + geoLocationLayoutWidth + getFloat(R.dimen.graphiceditorability_watermark_split_margin_left)
                }
            }

            WatermarkPosition.RIGHT_TOP,
            WatermarkPosition.RIGHT_BOTTOM -> {
                if (customInfo.isNotEmpty()) {
                    // 第一个split的左侧为自定义内容文本
                    getCustomInfoX() + customInfoLayoutWidth + getFloat(R.dimen.graphiceditorability_watermark_split_margin_right)
                } else {
                    // 第一个split左侧为地址文本
                    getLocationX() + geoLocationLayoutWidth + getFloat(R.dimen.graphiceditorability_watermark_split_margin_right)
                }
            }
        }
    }

    // 当前位置为中间位置, 第2个split的左侧为经纬度, 右侧为照片拍摄时间
    // 右侧位置时, 第2个split的左侧为经纬度, 右侧为照片拍摄时间
    fun getSecondLineSecondSplitX(): Float {
        val params = watermarkInfo.params
        if (params == null) {
            GLog.e("BaseDrawConfig", "[getSecondLineSecondSplitX] params is null.")
            return 0f
        }
        // The second separator always follows the location text, so geoLocationLayoutWidth must be
        // assigned before this is called.
        return when (params.position) {
            WatermarkPosition.BOTTOM, WatermarkPosition.CENTER, WatermarkPosition.LEFT_TOP, WatermarkPosition.LEFT_BOTTOM -> {
                // 第2个split 左侧为经纬度
                getLocationX() + geoLocationLayoutWidth + getFloat(R.dimen.graphiceditorability_watermark_split_margin_left)
            }

            WatermarkPosition.RIGHT_TOP, WatermarkPosition.RIGHT_BOTTOM -> {
                // 第2个split 左侧为经纬度
                getLocationX() + geoLocationLayoutWidth + getFloat(R.dimen.graphiceditorability_watermark_split_margin_right)
            }
        }
    }

    fun getShotTimeX(): Float {
        val params = watermarkInfo.params
        if (params == null) {
            GLog.e("BaseDrawConfig", "[getLocationX] params is null.")
            return 0f
        }

        // With no location text, shot time takes the location's x, which itself falls back to the
        // custom-info x. Each position subtracts its own unscaled offset.
        if (params.position == WatermarkPosition.LEFT_TOP || params.position == WatermarkPosition.LEFT_BOTTOM) {
            if (geoLocation.isEmpty()) {
                return getLocationX()
            }
            return getLocationX() + geoLocationLayoutWidth + secondLineSplitSpace - context.resources.getFloat(
                R.dimen.graphiceditorability_hassel_shot_time_offset_x_left_position
            )
        } else if (params.position == WatermarkPosition.BOTTOM || params.position == WatermarkPosition.CENTER) {
            if (geoLocation.isEmpty()) {
                return getLocationX()
            }
            return getLocationX() + geoLocationLayoutWidth + secondLineSplitSpace - context.resources.getFloat(
                R.dimen.graphiceditorability_hassel_shot_time_offset_x_center_position
            )
        } else {
            if (geoLocation.isEmpty()) {
                return getLocationX()
            }
            return getLocationX() + geoLocationLayoutWidth + secondLineSplitSpace - context.resources.getFloat(
                R.dimen.graphiceditorability_hassel_shot_time_offset_x_right_position
            )
        }
    }

    fun totalSecondLineWidth(): Float {
        var textWidth = 0f

        // Each text adds its width only if it is shown. geoLocationLayoutWidth is used as the
        // caller last set it.
        if (customInfo.isNotEmpty()) {
            textWidth += customInfoLayoutWidth
        }
        if (geoLocation.isNotEmpty()) {
            textWidth += geoLocationLayoutWidth
        }
        if (shotTime.isNotEmpty() && watermarkInfo.params?.showTime == true) {
            textWidth += shotTimeLayoutWidth
        }
        // 兼容文本之间有分隔符的情况下，需要绘制将分隔符的宽度也计算到内容的总长度中
        if (secondLineTextShowCount >= 2) {
            textWidth += secondLineSplitSpace
        }
        if (secondLineTextShowCount == 3) {
            textWidth += secondLineSplitSpace
        }
        return textWidth
    }

    fun obtainSecondStaticLayout(
        source: CharSequence = secondLineTotalText,
        paint: TextPaint = customInfoPaint
    ) {
        // Uses the construction-time text and paint by default and replaces the layout on each
        // call.
        secondLineTotalTextStaticLayout = obtainStaticLayout(source, paint)
    }

    fun obtainStaticLayout(
        source: CharSequence,
        paint: TextPaint
    ): StaticLayout {
        // The layout width is the text's full desired width rounded up, so the text lays out on
        // one line unless it has explicit line breaks.
        val width = Math.ceil(StaticLayout.getDesiredWidth(source, paint).toDouble()).toInt()
        return StaticLayout.Builder.obtain(source, 0, source.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setLineSpacing(0.0f, 1.0f).setIncludePad(false).build()
    }

    open fun getMaxGeoLocationWidthByPosition(): Float {
        // Starts from the bitmap width less one safe margin on each side. For example, 1000 − 2 ×
        // 40 gives 920, and with all three texts, 920 − 200 − 100 − 2 × 26 gives 568 for the
        // location.
        var maxLocationWidth = bitmapWidth - getFloat(R.dimen.graphiceditorability_logo_safe_area_margin) * 2
        if (secondLineTextShowCount == 3) {
            // 3种文本都得出现时，需要减去shotTime、customInfoLayoutWidth和两个secondLineSplitSpace的宽度
            maxLocationWidth -= customInfoLayoutWidth
            maxLocationWidth -= shotTimeLayoutWidth
            maxLocationWidth -= secondLineSplitSpace * 2  // 有两个间隔
        } else if (secondLineTextShowCount == 2) {
            // 2种文本存在需要兼容，已知geoLocation一定存在,因此时secondLineTextShowCount==2，因此只需要shotTime或者customInfo存在
            if (customInfo.isEmpty()) {
                // 当第二行文本总数为2的情况下，如果customInfo的文本为空，则需要减去shotTimeLayoutWidth
                maxLocationWidth -= shotTimeLayoutWidth
            } else {
                // 当第二行文本总数为2的情况下，如果customInfo的文本不为空，则需要减去customInfoLayoutWidth
                maxLocationWidth -= customInfoLayoutWidth
            }
            maxLocationWidth -= secondLineSplitSpace
        }
        return maxLocationWidth
    }

    fun recalculateGeoLocation(): String {
        // Reads the location again from watermarkInfo rather than from geoLocation, so an earlier
        // assignment to geoLocation is ignored here.
        val geoLocationCopy = if (watermarkInfo.params?.showLocation == true) {
            watermarkInfo.content?.location ?: ""
        } else ""
        if (geoLocationCopy.isEmpty()) {
            return geoLocationCopy
        }
        // index stays equal to the current length of geoLocationTemp, so each substring(0, index)
        // drops the last character.
        var index = geoLocationCopy.length
        var geoLocationCopyWidth: Float =
            Math.ceil(
                StaticLayout.getDesiredWidth(geoLocationCopy, customInfoPaint).toDouble()
            ).toFloat()
        val ellipsisWidth: Float =
            Math.ceil(StaticLayout.getDesiredWidth(ELLIPSIS, customInfoPaint).toDouble()).toFloat()
        var geoLocationTemp: String = geoLocationCopy
        if (geoLocationCopyWidth <= getMaxGeoLocationWidthByPosition()) {
            return geoLocationCopy
        }
        // The maximum is recomputed on every pass. A location that fits whole is kept as is;
        // otherwise characters are dropped until the rest fits together with the ellipsis.
        // For example, "ABCDEF" that fits after two characters are dropped becomes
        // "ABCD...".
        while (geoLocationCopyWidth + ellipsisWidth > getMaxGeoLocationWidthByPosition()) {
            index--
            if (index < 0) {
                GLog.w(
                    "BaseDrawConfig",
                    "recalculateGeoLocation: index is negative. geoLocationCopy: $geoLocationTemp,geoLocationCopyWidth: ${geoLocationCopyWidth}ellipsisWidth: $ellipsisWidth"
                            + "getMaxGeoLocationWidthByPosition: ${getMaxGeoLocationWidthByPosition()}"
                )
                break
            }
            geoLocationTemp = geoLocationTemp.substring(0, index)
            geoLocationCopyWidth =
                Math.ceil(StaticLayout.getDesiredWidth(geoLocationTemp, customInfoPaint).toDouble())
                    .toFloat()
        }
        // The ellipsis is added only when at least one character was dropped. A location that fit
        // whole is returned as is by the early return above.
        return if (index != geoLocationCopy.length) {
            geoLocationTemp + ELLIPSIS
        } else {
            geoLocationTemp
        }

    }

    companion object {
        /**
         * The suffix appended by recalculateGeoLocation, measured with customInfoPaint like the
         * other second-line texts.
         */
        const val ELLIPSIS = "..."
        const val PREMIUM_EDITION_TEXT = "Premium Edition"
    }
}
