/*
 * Classifies watermark patterns and decides, from a WatermarkInfo snapshot, which kind of
 * watermark a photo carries, what background colour it needs and whether a rebuild is due.
 * Top-level helpers sort a WatermarkPattern into capability groups and match the shooting brand
 * against brand strings from resources. Most WatermarkInfo queries branch first on
 * isAiMasterWatermark. For AI master photos the answer comes from the style id in
 * aiWatermarkFileExtendInfo; otherwise it comes from params.pattern and the pattern-specific
 * params. The companion acts both as a builder with shared pending state and as a change detector
 * that compares two snapshots field by field, including a deep JSON comparison.
 */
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
import android.graphics.Color
import android.graphics.Typeface
import android.util.Size
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.aiunit.vision.LogStringHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.framework.abilities.watermark.masterextend.AiWatermarkFileExtendInfo
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import org.json.JSONArray
import org.json.JSONObject

/**
 * True for NORMAL, FRAME, STREET, LONELY_PLANET and COLOR; SPRING_FESTIVAL, PRIVACY, AI master and
 * every other pattern give false.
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
 * Only PRIVACY counts as unsavable; null and every other pattern return false.
 */
fun isUnsavablePattern(pattern: WatermarkPattern?): Boolean {
    return pattern == PATTERN_PRIVACY
}

/**
 * The float group is NORMAL and PRIVACY; a null pattern returns false.
 */
fun isFloatWatermark(pattern: WatermarkPattern?): Boolean {
    return pattern == PATTERN_NORMAL || pattern == PATTERN_PRIVACY
}

/**
 * The extension and the top-level function would both compile to a static method taking one
 * WatermarkPattern, so their JVM names must differ to avoid a signature clash; the extension just
 * delegates.
 */
@JvmName("isFloatWatermarkExt")
fun WatermarkPattern?.isFloatWatermark(): Boolean = isFloatWatermark(this)

/**
 * Same JVM-name split as above; the extension delegates to the top-level check below.
 */
@JvmName("isFrameTypeWatermarkExt")
fun WatermarkPattern?.isFrameTypeWatermark(): Boolean = isFrameTypeWatermark(this)

/**
 * Differs from isPatternSupportIPU by including SPRING_FESTIVAL and excluding NORMAL.
 */
fun isFrameTypeWatermark(pattern: WatermarkPattern?): Boolean {
    return pattern == PATTERN_FRAME ||
        pattern == PATTERN_STREET ||
        pattern == PATTERN_LONELY_PLANET ||
        pattern == PATTERN_COLOR ||
        pattern == PATTERN_SPRING_FESTIVAL
}

/**
 * The brand is the photo's recorded make, or this device's Build.BRAND when content or make is
 * null; both sides are lowercased with Locale.ROOT so casing does not depend on the user's locale,
 * and the match is a substring test.
 */
fun isShotOnOppoDevice(watermarkContent: WatermarkContent?, context: Context): Boolean {
    val brand = watermarkContent?.make ?: Build.BRAND
    return brand.lowercase(Locale.ROOT).contains(context.resources.getString(R.string.common_oppo_brand_exp).lowercase(Locale.ROOT))
}

/**
 * Same make-or-Build.BRAND substring test as above, against this brand's own resource string.
 */
fun isShotOnOneplusDevice(watermarkContent: WatermarkContent?, context: Context): Boolean {
    val brand = watermarkContent?.make ?: Build.BRAND
    return brand.lowercase(Locale.ROOT).contains(context.resources.getString(R.string.common_oneplus_brand_exp).lowercase(Locale.ROOT))
}

/**
 * Same make-or-Build.BRAND substring test as above, against this brand's own resource string.
 */
fun isShotOnRealmeDevice(watermarkContent: WatermarkContent?, context: Context): Boolean {
    val brand = watermarkContent?.make ?: Build.BRAND
    return brand.lowercase(Locale.ROOT).contains(context.resources.getString(R.string.common_realme_brand_exp).lowercase(Locale.ROOT))
}

/**
 * Every field defaults to null, so an instance from the Builder has only params, content and
 * customInfo set, and the checks that read device, style info or pattern-specific params return
 * false for it.
 */
data class WatermarkInfo(
    val device: WatermarkDevice? = null,
    val params: WatermarkParams? = null,
    val customInfo: WatermarkCustomInfo? = null,
    val photoSize: Size? = null,
    val content: WatermarkContent? = null,
    val privacyWatermarkParams: PrivacyWatermarkParams? = null,
    val realmeWatermarkInfo: RealmeWatermarkInfo? = null,
    val springFestivalParams: SpringFestivalParams? = null,
    val watermarkTextTypeface: Typeface? = null,
    val aiWatermarkFileExtendInfo: AiWatermarkFileExtendInfo? = null,
    val aiWatermarkMasterParams: AiWatermarkMasterParams? = null,
) {

    /**
     * Any params at all, whatever the pattern, count as a watermark.
     */
    fun hasWatermark() = params != null

    /**
     * For AI master photos a text style id counts as normal; otherwise only PATTERN_NORMAL does,
     * and null params give false.
     */
    fun hasNormalWatermark() = if (isAiMasterWatermark()) {
        val styleId = aiWatermarkFileExtendInfo?.styleId
        styleId != null && WatermarkMasterStyle.isTextStyle(styleId)
    } else {
        params?.pattern == WatermarkPattern.PATTERN_NORMAL
    }

    /**
     * Needs both the AI master pattern and a personalize-frame style id; a null style id makes let
     * yield null, which == true turns into false.
     */
    fun isPersonalizedWatermark() = isAiMasterWatermark() && aiWatermarkFileExtendInfo?.styleId?.let {
        WatermarkMasterStyle.isPersonalizeFrame(it)
    } == true

    /**
     * Outside AI master, only a spring festival watermark with its params present counts as
     * restricted.
     */
    fun isRestrictWatermark() = if (isAiMasterWatermark()) {
        val styleId = aiWatermarkFileExtendInfo?.styleId
        styleId != null && WatermarkMasterStyle.isRestrictStyle(styleId)
    } else {
        hasSpringFestivalWatermark()
    }

    /**
     * Stricter than isAiMasterWatermark, because the extend info that carries the style id must
     * also be present.
     */
    fun hasAiMasterWatermark() = params != null && isAiMasterWatermark() && aiWatermarkFileExtendInfo != null
    /**
     * Outside AI master, a FRAME pattern counts only on a device flagged as Hassel; the pattern
     * alone is not enough.
     */
    fun hasHasselbladWatermark() = if (isAiMasterWatermark()) {
        val styleId = aiWatermarkFileExtendInfo?.styleId
        styleId != null && WatermarkMasterStyle.isHasselFrame(styleId)
    } else {
        params?.pattern == WatermarkPattern.PATTERN_FRAME && device?.isHasselDevice == true
    }

    /**
     * Both the pattern and springFestivalParams are required, so a spring festival pattern without
     * its params gives false.
     */
    fun hasSpringFestivalWatermark() =
        params?.pattern == WatermarkPattern.PATTERN_SPRING_FESTIVAL && springFestivalParams != null
    fun isAiMasterWatermark() = params?.pattern == WatermarkPattern.PATTERN_AI_MASTER
    fun isPrivacyWatermark() = params?.pattern == WatermarkPattern.PATTERN_PRIVACY

    /**
     * Editable only on a Hassel device whose content holds shooting info that ShootingInfo.isValid
     * accepts.
     */
    fun hasselWatermarkEditable() = isHasselDevice() && ShootingInfo.isValid(content?.shootingInfo)

    /**
     * The null check lets the compiler smart-cast the val device for the property read.
     */
    fun isHasselDevice() = device != null && device.isHasselDevice

    /**
     * A gray image gets a transparent background before any pattern is looked at; null params are
     * treated as PATTERN_NORMAL and so give white.
     */
    fun getBackgroundColor(): Int {
        if (params?.isGrayImage == true) {
            return Color.TRANSPARENT
        }
        return when (params?.pattern ?: WatermarkPattern.PATTERN_NORMAL) {
            WatermarkPattern.PATTERN_COLOR -> {
                // Black only when the colour info explicitly asks for it; missing info falls back
                // to white.
                if (realmeWatermarkInfo?.colorInfo?.isUseBlackBackground == true) Color.BLACK else Color.WHITE
            }

            WatermarkPattern.PATTERN_SPRING_FESTIVAL -> {
                // Missing spring festival params fall back to the RED entry before its value is
                // taken.
                val bgColor: SpringFestivalBgColor = springFestivalParams?.bgColor ?: SpringFestivalBgColor.RED
                bgColor.ordinal
            }

            WatermarkPattern.PATTERN_STREET -> Color.BLACK
            else -> Color.WHITE
        }
    }

    /**
     * A null context or null content gives false; the safe calls stop at null, so unlike the
     * top-level brand helpers there is no Build.BRAND fallback here.
     */
    fun isSupportAddHasselOrFrame(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        return (content?.isShotOnOneplusDevice(context) == true ||
                content?.isShotOnOppoDevice(context) == true ||
                content?.isShotOnRealmeDevice(context) == true)
    }

    /**
     * Logs a one-line summary under TAG; the location is not appended to the message but passed
     * with the builder to appendMaskedPath together with PathMask, and ShootInfoValid logs null
     * when there is no shooting info.
     */
    fun printWatermarkInfo() {
        GLog.d(
            TAG,
            LogStringHelper.appendMaskedPath(
                PathMask,
                content?.location,
                LogMessageBuilder.newLogBuilder("DeviceName:")
                    .append(device?.deviceName)
                    .append(", IsHasselDevice:")
                    .append(device?.isHasselDevice)
                    .append(", Pattern:")
                    .append(params?.pattern?.name)
                    .append(", ShootInfoValid:")
                    .append(content?.shootingInfo?.let { ShootingInfo.isValid(it) })
                    .append(", LatLngValid:")
                    .append(GPS.isLatLngValid(content?.locationArray))
                    .append(", Location:"),
            ),
        )
    }

    /**
     * The builder's pending values live on the companion, so every caller shares them and they
     * survive create(); a value from an earlier build is reused unless it is set again.
     */
    companion object Builder {
        const val TAG = "WatermarkInfo"

        private var pendingParams: WatermarkParams? = null
        private var pendingContent: WatermarkContent? = null
        private var pendingCustomInfo: WatermarkCustomInfo? = null

        fun setParams(params: WatermarkParams?): Builder {
            pendingParams = params
            return this
        }

        fun setWatermarkContent(content: WatermarkContent?): Builder {
            pendingContent = content
            return this
        }

        /**
         * Always wraps the string in a new WatermarkCustomInfo, even a null one, so a later
         * create() gets a non-null customInfo.
         */
        fun setCustomInfo(customInfo: String?): Builder {
            pendingCustomInfo = WatermarkCustomInfo(customInfo)
            return this
        }

        /**
         * Only the three pending values are passed; every other field of the result keeps its null
         * default.
         */
        fun create(): WatermarkInfo = WatermarkInfo(
            params = pendingParams,
            content = pendingContent,
            customInfo = pendingCustomInfo,
        )

        /**
         * Compute whether the content of the watermark has changed
         */
        fun isContentChanged(current: WatermarkInfo?, target: WatermarkInfo?): Boolean {
            // Null-safe throughout: a null snapshot reads every field as null, so comparing null
            // with a snapshot whose params hold PATTERN_NORMAL gives patternChanged true.
            val patternChanged = target?.params?.pattern != current?.params?.pattern
            // Rotation, latitude, longitude and isGrayImage are not compared, nor are device,
            // photoSize or content, so a change to those alone returns false.
            val basicInfoChanged =
                (target?.params?.showDevice != current?.params?.showDevice) ||
                    (target?.params?.showLocation != current?.params?.showLocation) ||
                    (target?.params?.showTime != current?.params?.showTime) ||
                    (target?.params?.textSize != current?.params?.textSize) ||
                    (target?.params?.position != current?.params?.position) ||
                    (target?.params?.displayRect != current?.params?.displayRect) ||
                    (target?.customInfo?.info != current?.customInfo?.info)

            // Only the privacy style is compared; other privacy params are ignored.
            val privacyChanged = target?.privacyWatermarkParams?.style != current?.privacyWatermarkParams?.style

            val springFestivalChanged =
                target?.springFestivalParams?.style != current?.springFestivalParams?.style ||
                    target?.springFestivalParams?.content != current?.springFestivalParams?.content ||
                    target?.springFestivalParams?.bgColor != current?.springFestivalParams?.bgColor

            // When both sides lack AI master params the block is skipped; otherwise a null side
            // reads as null and differs wherever the other side has a non-null pluginName, styleId
            // or style JSON.
            val aiMasterChanged = if (target?.aiWatermarkMasterParams == null && current?.aiWatermarkMasterParams == null) {
                false
            } else {
                target?.aiWatermarkMasterParams?.pluginName != current?.aiWatermarkMasterParams?.pluginName ||
                    target?.aiWatermarkMasterParams?.styleId != current?.aiWatermarkMasterParams?.styleId ||
                    !isJsonObjectEqual(current?.aiWatermarkMasterParams?.styleJsonObject, target?.aiWatermarkMasterParams?.styleJsonObject)
            }

            return patternChanged ||
                basicInfoChanged ||
                privacyChanged ||
                springFestivalChanged ||
                aiMasterChanged
        }

        /**
         * Key order does not matter: equal lengths, plus every key of current found in target,
         * means both hold the same key set, and the values are then compared pair by pair.
         */
        fun isJsonObjectEqual(current: JSONObject?, target: JSONObject?): Boolean {
            return when {
                current == null && target == null -> true
                current == null || target == null -> false
                // Checked first, so the loop only has to look up current's keys in target.
                current.length() != target.length() -> false
                else -> {
                    var equal = true
                    for (key in current.keys()) {
                        if (!target.has(key)) {
                            equal = false
                            break
                        }
                        // has() was checked just above, so get() here does not throw for a missing
                        // key.
                        val curValue = current[key]
                        val tarValue = target[key]
                        // Nested objects and arrays recurse; everything else uses equals, so a
                        // stored Integer 1 and Double 1.0 compare unequal, and an object paired
                        // with an array also falls through to equals.
                        equal = when {
                            curValue is JSONObject && tarValue is JSONObject -> isJsonObjectEqual(curValue, tarValue)
                            curValue is JSONArray && tarValue is JSONArray -> isJsonArrayEqual(curValue, tarValue)
                            else -> curValue == tarValue
                        }
                        // Stops at the first mismatch, leaving equal false as the result.
                        if (!equal) {
                            break
                        }
                    }
                    equal
                }
            }
        }

        /**
         * Order matters: element i of current is compared only with element i of target, so [1,2]
         * and [2,1] are unequal.
         */
        fun isJsonArrayEqual(current: JSONArray?, target: JSONArray?): Boolean {
            return when {
                current == null && target == null -> true
                current == null || target == null -> false
                // Equal lengths also keep target[i] in range inside the loop.
                current.length() != target.length() -> false
                else -> {
                    var equal = true
                    for (i in 0 until current.length()) {
                        val curValue = current[i]
                        val tarValue = target[i]
                        equal = when {
                            curValue is JSONObject && tarValue is JSONObject -> isJsonObjectEqual(curValue, tarValue)
                            curValue is JSONArray && tarValue is JSONArray -> isJsonArrayEqual(curValue, tarValue)
                            else -> curValue == tarValue
                        }
                        if (!equal) {
                            break
                        }
                    }
                    equal
                }
            }
        }
    }
}
