/*
 * Maps a set of photo adjustments between typed fields and the string-keyed argument map of a
 * parametric effect record. Each adjustment is stored as a value key plus a boolean key of the
 * same name with a _switch suffix. The constructor writes these pairs, and asAdjustRecord reads
 * them back, with a missing switch defaulting to true for saturation, black point, denoise and
 * brilliance. argumentsForAlgo folds each switch into its value, and standardize swaps the auto
 * command for the normal one. addVignette, removeVignette and copyRecord replace the whole map
 * with vignette-only entries.
 */
package com.oplus.gallery.photoeditor.editingvvm.adjustment

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import android.graphics.Rect
import androidx.collection.ArrayMap
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.operating.ParametricRecord

/**
 * Int and Double values are converted. Any other value, including null from a missing key, is
 * logged and read as 0f.
 */
private fun Any?.toFloatValue(): Float {
    return when (this) {
        is Int -> toFloat()
        is Float -> this
        is Double -> toFloat()
        else -> {
            GLog.d(null, "AdjustmentVM", 3, "getValue: $this")
            0f
        }
    }
}

// 参数按 AdjustRecord 构造函数的顺序依次传入（数值与开关成对出现）
internal fun OperatingRecord.asAdjustRecord() = AdjustRecord(
    arguments["key_auto"].toFloatValue(),
    arguments["key_auto_switch"] as Boolean,
    arguments["key_exposure"].toFloatValue(),
    arguments["key_exposure_switch"] as Boolean,
    arguments["key_contrast"].toFloatValue(),
    arguments["key_contrast_switch"] as Boolean,
    arguments["key_temperature"].toFloatValue(),
    arguments["key_temperature_switch"] as Boolean,
    arguments["key_highlight"].toFloatValue(),
    arguments["key_highlight_switch"] as Boolean,
    arguments["key_vibrance"].toFloatValue(),
    arguments["key_vibrance_switch"] as Boolean,
    arguments["key_brightness"].toFloatValue(),
    arguments["key_brightness_switch"] as Boolean,
    arguments["key_shadow"].toFloatValue(),
    arguments["key_shadow_switch"] as Boolean,
    arguments["key_tint"].toFloatValue(),
    arguments["key_tint_switch"] as Boolean,
    arguments["key_sharpen"].toFloatValue(),
    arguments["key_sharpen_switch"] as Boolean,
    arguments["key_definition"].toFloatValue(),
    arguments["key_definition_switch"] as Boolean,
    arguments["key_vignette"].toFloatValue(),
    arguments["key_vignette_switch"] as Boolean,
    (arguments["key_saturation"].toFloatValue()),
    (arguments["key_saturation_switch"] as? Boolean) ?: true,
    arguments["key_blackpoint"].toFloatValue(),
    (arguments["key_blackpoint_switch"] as? Boolean) ?: true,
    arguments["key_denoise"].toFloatValue(),
    (arguments["key_denoise_switch"] as? Boolean) ?: true,
    arguments["key_brilliance"].toFloatValue(),
    (arguments["key_brilliance_switch"] as? Boolean) ?: true,
    (arguments["global_key_execute_command"] as? String) ==
            "cmd_auto",
    arguments["key_faces_list"] as? MutableList<Rect>,
)

// 仅保留锐化、清晰度、暗角与降噪，其余参数取默认值
internal fun AdjustRecord.getAutoDisableAdjustRecord() = AdjustRecord(
    sharpen = sharpen,
    sharpenEnable = sharpenEnable,
    clarity = clarity,
    clarityEnable = clarityEnable,
    vignetteAmount = vignetteAmount,
    vignetteAmountEnable = vignetteAmountEnable,
    denoise = denoise,
    denoiseEnable = denoiseEnable,
)

/**
 * Data class equality, copy and hashing cover every constructor parameter, including faceRectList
 * and the mutable shouldKeepCache. The base class's argument map is built once from these values
 * when the record is created.
 */
data class AdjustRecord(
    val autoEnhance: Float = 0.0f,
    val autoEnhanceEnable: Boolean = false,
    val exposure: Float = 0.0f,
    val exposureEnable: Boolean = true,
    val contrast: Float = 0.0f,
    val contrastEnable: Boolean = true,
    val temperature: Float = 0.0f,
    val temperatureEnable: Boolean = true,
    val highlights: Float = 0.0f,
    val highlightsEnable: Boolean = true,
    val vibrance: Float = 0.0f,
    val vibranceEnable: Boolean = true,
    val gamma: Float = 0.0f,
    val gammaEnable: Boolean = true,
    val shadows: Float = 0.0f,
    val shadowsEnable: Boolean = true,
    val tint: Float = 0.0f,
    val tintEnable: Boolean = true,
    val sharpen: Float = 0f,
    val sharpenEnable: Boolean = true,
    val clarity: Float = 0.0f,
    val clarityEnable: Boolean = true,
    val vignetteAmount: Float = 0.0f,
    val vignetteAmountEnable: Boolean = true,
    val saturation: Float = 0.0f,
    val saturationEnable: Boolean = true,
    val blackPoint: Float = 0.0f,
    val blackPointEnable: Boolean = true,
    val denoise: Float = 0.0f,
    val denoiseEnable: Boolean = true,
    val brilliance: Float = 0.0f,
    val brillianceEnable: Boolean = true,
    val isAutoEnhanceUpdate: Boolean = true,
    val faceRectList: MutableList<Rect>? = null,
    val shouldCachedForUser: Boolean = false,
    var shouldKeepCache: Boolean = true,
) : ParametricRecord(
    AvEffect.AdjustEffect.name,
    ArrayMap<String, Any>().apply {
        put("meicam_licence_file_path", AppBrandConstants.License.MEICAM_LICENSE_ASSET)
        // isAutoEnhanceUpdate picks the command. asAdjustRecord turns it back into a Boolean by
        // checking for "cmd_auto", so any other command reads as false.
        put("global_key_execute_command", if (isAutoEnhanceUpdate) {
            ADJUST_GLOBAL_KEY_AUTO
        } else {
            ADJUST_GLOBAL_KEY_NORMAL
        })
        put("key_auto", autoEnhance)
        put("key_auto_switch", autoEnhanceEnable)
        put("key_exposure", exposure)
        put("key_exposure_switch", exposureEnable)
        put("key_contrast", contrast)
        put("key_contrast_switch", contrastEnable)
        put("key_temperature", temperature)
        put("key_temperature_switch", temperatureEnable)
        put("key_highlight", highlights)
        put("key_highlight_switch", highlightsEnable)
        put("key_vibrance", vibrance)
        put("key_vibrance_switch", vibranceEnable)
        // gamma is stored under the brightness key, and clarity further down under the definition
        // key. asAdjustRecord reads those keys back into gamma and clarity.
        put("key_brightness", gamma)
        put("key_brightness_switch", gammaEnable)
        put("key_shadow", shadows)
        put("key_shadow_switch", shadowsEnable)
        put("key_tint", tint)
        put("key_tint_switch", tintEnable)
        put("key_sharpen", sharpen)
        put("key_sharpen_switch", sharpenEnable)
        put("key_definition", clarity)
        put("key_definition_switch", clarityEnable)
        put("key_vignette", vignetteAmount)
        put("key_vignette_switch", vignetteAmountEnable)
        put("key_saturation", saturation)
        put("key_saturation_switch", saturationEnable)
        put("key_blackpoint", blackPoint)
        put("key_blackpoint_switch", blackPointEnable)
        put("key_denoise", denoise)
        put("key_denoise_switch", denoiseEnable)
        put("key_brilliance", brilliance)
        put("key_brilliance_switch", brillianceEnable)
        // Face rectangles are only written for an auto update. Without this key, asAdjustRecord
        // yields a null faceRectList.
        if (isAutoEnhanceUpdate && faceRectList != null) {
            put("key_faces_list", faceRectList)
        }
        put("should_cached_for_user", shouldCachedForUser)
        // The map gets shouldKeepCache as it was at construction. Assigning the var later does not
        // change this entry.
        put("key_keep_cache", shouldKeepCache)
    }
) {

    // Read from the config ability each time a record is built and returned by isParametric, so
    // isParametric is true only when project saving is supported.
    private val supportsProjectSave: Boolean = ConfigAbilityWrapper.getBoolean(
        "feature_is_support_project_save",
        false
    )

    override fun isParametric(): Boolean {
        return supportsProjectSave
    }

    override fun standardize() {
        super.standardize()
        // Only cmd_auto is rewritten, so after standardizing the map asks for a normal apply. A
        // cmd_normal command or a map without the key is left unchanged.
        if (arguments["global_key_execute_command"] == ADJUST_GLOBAL_KEY_AUTO) {
            arguments["global_key_execute_command"] = ADJUST_GLOBAL_KEY_NORMAL
        }
    }

    override fun toString(): String {
        // Lists every adjustment, its switch and each flag, one pair per line. faceRectList is
        // left out.
        val lb = StringBuilder("AdjustRecord(autoEnchance = ").append(autoEnhance)
            .append(", autoEnhanceEnable = ").append(autoEnhanceEnable).append(", \nexposure = ").append(exposure)
            .append(", exposureEnable = ").append(exposureEnable).append(", \ncontrast = ").append(contrast)
            .append(", contrastEnable = ").append(contrastEnable).append(", \ntemperature = ").append(temperature)
            .append(", temperatureEnable = ").append(temperatureEnable).append(", \nhighlights = ")
            .append(highlights)
            .append(", highlightsEnable = ").append(highlightsEnable).append(", \nvibrance = ").append(vibrance)
            .append(", vibranceEnable = ").append(vibranceEnable).append(", \ngamma = ")
            .append(gamma)
            .append(", gammaEnable = ").append(gammaEnable).append(", \nshadows = ").append(shadows)
            .append(", shadowsEnable = ").append(shadowsEnable).append(", \ntint = ")
            .append(tint).append(", tintEnable = ").append(tintEnable).append(", \nsharpen = ")
            .append(sharpen).append(", sharpenEnable = ").append(sharpenEnable).append(", \nclarity = ")
            .append(clarity).append(", clarityEnable = ").append(clarityEnable).append(", \nvignette = ")
            .append(vignetteAmount).append(", vignetteEnable = ").append(vignetteAmountEnable)
            .append(", \nsaturation = ").append(saturation).append(", saturationEnable = ")
            .append(saturationEnable).append(", \nblackPoint = ").append(blackPoint).append(", blackPointEnable = ")
            .append(blackPointEnable).append(", \ndenoise = ").append(denoise)
            .append(", denoiseEnable = ").append(denoiseEnable).append(", \nbrilliance = ").append(brilliance)
            .append(", brillianceEnable = ").append(brillianceEnable).append(", \nisAutoEnhanceUpdate = ")
            .append(isAutoEnhanceUpdate).append(", shouldCachedForUser = ").append(shouldCachedForUser)
            .append(", \nshouldKeepCache = ")
        return lb.append(shouldKeepCache).append(')').toString()
    }

    /**
     * Values whose switch is off are sent as 0; the switch entries themselves are not sent.
     */
    override fun argumentsForAlgo(order: List<AvEffect.Argument>?): Map<String, Any> {
        val result = ArrayMap<String, Any>()
        // A matching _switch entry decides the output. For example, key_exposure 0.5 stays 0.5
        // when its switch is true and becomes 0f when it is false. A switch key finds no further
        // _switch entry of its own and is dropped by the contains check. Keys without a switch,
        // such as the command, licence path, face list and cache flags, pass through unchanged.
        for ((key, value) in arguments) {
            arguments[key + "_switch"]?.also {
                if (it as Boolean) {
                    // Every key that has a switch must hold a Float here, or the cast throws
                    // ClassCastException.
                    result[key] = value as Float
                } else {
                    result[key] = 0f
                }
            } ?: run {
                if (!key.contains("_switch")) {
                    result[key] = value
                }
            }
        }
        return result
    }

    // Replaces the whole map with the licence path taken from value, the normal command and
    // value's key_vignette. No vignette switch is written, so argumentsForAlgo passes key_vignette
    // through as is, while the typed fields keep their earlier values.
    internal fun addVignette(value: ArrayMap<String, Any>) {
        arguments.run {
            clear()
            put("meicam_licence_file_path", value["meicam_licence_file_path"])
            put("global_key_execute_command", ADJUST_GLOBAL_KEY_NORMAL)
            put("key_vignette", value["key_vignette"])
        }
    }

    internal fun removeVignette(): Boolean {
        arguments.run {
            // The map is reset only when the vignette is switched on and not already 0f. With
            // switch true and 0.3, it becomes key_vignette 0f and returns true. A switch of false,
            // a missing switch or a value of 0f leaves the map untouched and returns false.
            val shouldRemove = arguments.get("key_vignette_switch") == true && arguments["key_vignette"] != 0f
            if (shouldRemove) {
                // After the reset only the licence path, the normal command and a zero vignette
                // remain. With no switch entry left, argumentsForAlgo sends key_vignette as 0f.
                clear()
                put("meicam_licence_file_path", AppBrandConstants.License.MEICAM_LICENSE_ASSET)
                put("global_key_execute_command", ADJUST_GLOBAL_KEY_NORMAL)
                put("key_vignette", 0f)
            }
            return shouldRemove
        }
    }

    companion object {
        /**
         * These are the values global_key_execute_command holds. asAdjustRecord compares against
         * the literal "cmd_auto" rather than this constant.
         */
        const val ADJUST_GLOBAL_KEY_AUTO = "cmd_auto"
        const val ADJUST_GLOBAL_KEY_NORMAL = "cmd_normal"

        fun copyRecord(arguments: ArrayMap<String, Any>): AdjustRecord {
            // A default record is built and its map replaced with the vignette switch, vignette
            // value and licence path copied from arguments. Typed properties such as
            // vignetteAmount keep their defaults; only the map carries the copied values.
            val record = AdjustRecord()
            record.arguments.apply {
                clear()
                put("key_vignette_switch", arguments["key_vignette_switch"])
                put("key_vignette", arguments["key_vignette"])
                put("meicam_licence_file_path", arguments["meicam_licence_file_path"])
            }
            return record
        }
    }
}
