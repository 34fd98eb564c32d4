package com.oplus.gallery.framework.abilities.watermark.file

import android.content.Context
import android.os.Build
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern.PATTERN_COLOR
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern.PATTERN_FRAME
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern.PATTERN_LONELY_PLANET
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern.PATTERN_NORMAL
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern.PATTERN_PRIVACY
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern.PATTERN_SPRING_FESTIVAL
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern.PATTERN_STREET
import java.util.Locale

/**
 * Spring festival counts as a frame type but is left out here, so it returns false along with
 * privacy.
 */
fun WatermarkPattern.isPatternSupportIPU(): Boolean {
    return when (this) {
        PATTERN_NORMAL,
        PATTERN_FRAME,
        PATTERN_STREET,
        PATTERN_LONELY_PLANET,
        PATTERN_COLOR -> true
        else -> false
    }
}

/**
 * A null pattern is not unsavable; only the privacy pattern is.
 */
fun isUnsavablePattern(pattern: WatermarkPattern?): Boolean {
    return pattern == PATTERN_PRIVACY
}

fun isFloatWatermark(pattern: WatermarkPattern?): Boolean {
    return pattern == PATTERN_NORMAL || pattern == PATTERN_PRIVACY
}

fun isFrameTypeWatermark(pattern: WatermarkPattern?): Boolean {
    return pattern == PATTERN_FRAME ||
        pattern == PATTERN_STREET ||
        pattern == PATTERN_LONELY_PLANET ||
        pattern == PATTERN_COLOR ||
        pattern == PATTERN_SPRING_FESTIVAL
}

/**
 * When watermarkContent is null, the running device's Build.BRAND is used instead. Locale.ROOT
 * keeps case folding independent of the user's locale for this case-insensitive substring match.
 */
fun isShotOnOppoDevice(watermarkContent: WatermarkContent?, context: Context): Boolean {
    val brand = watermarkContent?.make ?: Build.BRAND
    return brand.lowercase(Locale.ROOT).contains(context.resources.getString(R.string.common_oppo_brand_exp).lowercase(Locale.ROOT))
}

/**
 * Same fallback and matching rule as above, against a different brand string.
 */
fun isShotOnOneplusDevice(watermarkContent: WatermarkContent?, context: Context): Boolean {
    val brand = watermarkContent?.make ?: Build.BRAND
    return brand.lowercase(Locale.ROOT).contains(context.resources.getString(R.string.common_oneplus_brand_exp).lowercase(Locale.ROOT))
}

fun isShotOnRealmeDevice(watermarkContent: WatermarkContent?, context: Context): Boolean {
    val brand = watermarkContent?.make ?: Build.BRAND
    return brand.lowercase(Locale.ROOT).contains(context.resources.getString(R.string.common_realme_brand_exp).lowercase(Locale.ROOT))
}
