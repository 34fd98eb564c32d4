package com.oplus.gallery.photoeditor.editingvvm.adjustment

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord

/**
 * Only Int, Float and Double are converted. Anything else, including null, Long or a missing key,
 * reads as 0f instead of failing.
 */
private fun Any?.toFloatValue(): Float {
    // A Double is narrowed to Float, so digits beyond Float precision are dropped.
    return when (this) {
        is Int -> toFloat()
        is Float -> this
        is Double -> toFloat()
        else -> {
            // The unexpected value is logged before the fallback, so a zero that came from a
            // missing or mistyped argument can be traced.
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
    arguments["key_faces_list"] as? List<*>,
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
