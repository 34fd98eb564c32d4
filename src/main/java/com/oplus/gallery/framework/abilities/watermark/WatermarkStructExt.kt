/*
 * Builds the struct forms of watermark settings for saving into the file. Each internal extension
 * creates a fresh struct, sets a fixed version constant, then copies the receiver's fields,
 * turning enums into numeric codes and null strings into empty ones. The writers share no state
 * and can be called in any order. Only the params writer needs outside input: the photo size it
 * uses to flip the display rect's vertical position.
 */
package com.oplus.gallery.framework.abilities.watermark

import android.util.Size
import com.oplus.gallery.foundation.util.text.CustomInfoTextUtil
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.Companion.POSITION_HEIGHT
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.Companion.POSITION_WIDTH
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.Companion.POSITION_X
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.Companion.POSITION_Y
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.SpringFestivalParamsStruct
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.WatermarkColorInfoStruct
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.WatermarkCustomInfoStruct
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.WatermarkDeviceStruct
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.WatermarkDirectorInfoStruct
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.WatermarkFilterInfoStruct
import com.oplus.gallery.framework.abilities.watermark.WatermarkFileOperator.WatermarkParamsStruct
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalBgColor
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalParams
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkColorInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkCustomInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDevice
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkDirectorFilterInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkFilterInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkParams
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPosition
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkTextSize

/*
 * Writers of the watermark extension structs saved into the file: each one the inverse of the
 * struct's own as...() reader in WatermarkFileOperator, at the newest struct version.
 */

internal fun WatermarkDevice.asStruct(): WatermarkDeviceStruct = WatermarkDeviceStruct().also {
    it.version.set(WatermarkDeviceStruct.WATERMARK_DEVICE_VERSION_1_1)
    it.isHassel.set(isHasselDevice)
    it.deviceName.set(deviceName)
    it.subWatermarkType.set(subWatermarkType)
}

/**
 * The display rect is stored with y counted from the photo's bottom edge, as the reader flips it
 * back with the photo height; without a size the rect's own bottom stands for the height.
 */
internal fun WatermarkParams.asStruct(size: Size?): WatermarkParamsStruct = WatermarkParamsStruct().also {
    it.version.set(WatermarkParamsStruct.WATERMARK_PARAMS_VERSION_1_2)
    // Any pattern not listed here is written as WATERMARK_PATTERN_NORMAL, so an unmatched value
    // does not fail.
    it.pattern.set(
        when (pattern) {
            WatermarkPattern.PATTERN_FRAME -> WatermarkParamsStruct.WATERMARK_PATTERN_FRAME
            WatermarkPattern.PATTERN_STREET -> WatermarkParamsStruct.WATERMARK_PATTERN_STREET
            WatermarkPattern.PATTERN_LONELY_PLANET -> WatermarkParamsStruct.WATERMARK_PATTERN_LONELY_PLANET
            WatermarkPattern.PATTERN_COLOR -> WatermarkParamsStruct.WATERMARK_PATTERN_COLOR
            WatermarkPattern.PATTERN_AI_MASTER -> WatermarkParamsStruct.WATERMARK_PATTERN_AI_MASTER
            WatermarkPattern.PATTERN_PRIVACY -> WatermarkParamsStruct.WATERMARK_PATTERN_PRIVACY
            WatermarkPattern.PATTERN_SPRING_FESTIVAL -> WatermarkParamsStruct.WATERMARK_PATTERN_SPRING_FESTIVAL
            else -> WatermarkParamsStruct.WATERMARK_PATTERN_NORMAL
        }
    )
    it.showDevice.set(showDevice)
    it.showLocation.set(showLocation)
    it.showTime.set(showTime)
    // Text size becomes a code: SMALL is 0, LARGE is 2, and every other value is 1.
    it.textSize.set(
        when (textSize) {
            WatermarkTextSize.SMALL -> 0
            WatermarkTextSize.LARGE -> 2
            else -> 1
        }
    )
    // Position codes are LEFT_TOP 0, CENTER 2, BOTTOM 3, RIGHT_TOP 4 and RIGHT_BOTTOM 5; any other
    // value is written as 1.
    it.position.set(
        when (position) {
            WatermarkPosition.LEFT_TOP -> 0
            WatermarkPosition.CENTER -> 2
            WatermarkPosition.BOTTOM -> 3
            WatermarkPosition.RIGHT_TOP -> 4
            WatermarkPosition.RIGHT_BOTTOM -> 5
            else -> 1
        }
    )
    // With a size height of 4000 and a displayRect from top 3700 to bottom 3900, photoHeight is
    // 4000, so Y becomes 100 and height 200; with no size, photoHeight is 3900 and Y becomes 0.
    val photoHeight = size?.height?.toFloat() ?: displayRect.bottom
    // X and width are kept as they are; only the vertical axis is flipped.
    it.displayRect[POSITION_X].set(displayRect.left)
    it.displayRect[POSITION_Y].set(photoHeight - displayRect.bottom)
    it.displayRect[POSITION_WIDTH].set(displayRect.width())
    it.displayRect[POSITION_HEIGHT].set(displayRect.height())
    it.rotation.set(rotation)
    it.latitude.set(latitude)
    it.longitude.set(longitude)
}

internal fun WatermarkCustomInfo.asStruct(): WatermarkCustomInfoStruct = WatermarkCustomInfoStruct().also {
    it.version.set(WatermarkCustomInfoStruct.WATERMARK_CUSTOM_INFO_VERSION_1_1)
    // A null info is written as an empty string, so once read back, null and empty text look the
    // same.
    it.customInfo.set(info ?: "")
}

/** The reader decodes the filter name from its unicode escapes, so it is stored escaped. */
internal fun WatermarkFilterInfo.asStruct(): WatermarkFilterInfoStruct = WatermarkFilterInfoStruct().also {
    it.version.set(WatermarkFilterInfoStruct.WATERMARK_FILTER_VERSION_1_1)
    // Only non-null text is escaped; null becomes an empty string written as is.
    it.filterInfo.set(info?.let { text -> CustomInfoTextUtil.stringToUnicode(text) } ?: "")
}

internal fun WatermarkDirectorFilterInfo.asStruct(): WatermarkDirectorInfoStruct = WatermarkDirectorInfoStruct().also {
    it.version.set(WatermarkDirectorInfoStruct.WATERMARK_DIRECTOR_VERSION_1_0)
    // Each field maps null to an empty string on its own, so either can be empty while the other
    // is set.
    it.filterInfo.set(directorFilter ?: "")
    it.descInfo.set(directorDesc ?: "")
}

internal fun WatermarkColorInfo.asStruct(): WatermarkColorInfoStruct = WatermarkColorInfoStruct().also {
    it.version.set(WatermarkColorInfoStruct.WATERMARK_COLOR_VERSION_1_0)
    it.useBlackBackground.set(isUseBlackBackground)
    // A null colour list is stored as an empty string.
    it.colorList.set(colors ?: "")
}

/** The content is kept in its unicode-escaped form (the editor stores it so), which the reader decodes. */
internal fun SpringFestivalParams.asStruct(): SpringFestivalParamsStruct = SpringFestivalParamsStruct().also {
    it.version.set(SpringFestivalParamsStruct.SPRING_FESTIVAL_PARAMS_VERSION_1_0)
    // LOTS and CUSTOM have their own codes; every other style is written as the greeting style.
    it.style.set(
        when (style) {
            SpringFestivalStyle.LOTS -> SpringFestivalParamsStruct.STYLE_TYPE_LOTS
            SpringFestivalStyle.CUSTOM -> SpringFestivalParamsStruct.STYLE_TYPE_CUSTOM
            else -> SpringFestivalParamsStruct.STYLE_TYPE_GREETING
        }
    )
    // Unlike the filter writer, no stringToUnicode call is made here; null content becomes an
    // empty string.
    it.content.set(content ?: "")
    // Only GOLD selects the gold code; any other background value is written as red.
    it.bgColor.set(
        if (bgColor == SpringFestivalBgColor.GOLD) SpringFestivalParamsStruct.BG_COLOR_GOLD else SpringFestivalParamsStruct.BG_COLOR_RED
    )
}
