/*
 * Turns an adjustment record into the property maps of Olive video edit adjust effects, builds a
 * neutral all-zero set of those maps, and tests whether a record holds no adjustment at all. Both
 * builders fill six maps on a new OliveVideoEditAdjustEffects: basic image adjust, tint, sharpen,
 * definition, vignette and denoise. Each map is keyed by fixed string names. The result is logged
 * only when GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG is set.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustRecord
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditAdjustEffects

object OliveVideoEditAdjustUtils {

    // Disabled adjustments are written as 0
    @JvmStatic
    internal fun adjustRecordToOliveEditAdjust(
        record: AdjustRecord
    ): OliveVideoEditAdjustEffects {
        // Some record fields feed keys with other names: gamma supplies Brightness, highlights
        // supplies Highlight, shadows supplies Shadow and clarity supplies the definition
        // Intensity. Sharpen Radius is always 5.0f and denoise Type is always 1, whatever the
        // record holds. The denoise map is typed Any? because it mixes a Float intensity with an
        // Int type. For example, contrast 0.3 with contrastEnable true gives Contrast = 0.3f.
        return OliveVideoEditAdjustEffects().let {
            // BasicImageAdjust
            it.basicImageAdjustPropertyMap = hashMapOf(
                Pair("Brightness", if (record.gammaEnable) record.gamma else 0f),
                Pair("Contrast", if (record.contrastEnable) record.contrast else 0f),
                Pair(
                    "Saturation",
                    if (record.saturationEnable) record.saturation else 0f
                ),
                Pair("Vibrance", if (record.vibranceEnable) record.vibrance else 0f),
                Pair("Exposure", if (record.exposureEnable) record.exposure else 0f),
                Pair(
                    "Highlight",
                    if (record.highlightsEnable) record.highlights else 0f
                ),
                Pair("Shadow", if (record.shadowsEnable) record.shadows else 0f),
                Pair("Blackpoint", if (record.blackPointEnable) record.blackPoint else 0f),
                Pair(
                    "Brilliance",
                    if (record.brillianceEnable) record.brilliance else 0f
                )
            )

            // TintEffect
            it.tintMapProperty = hashMapOf(
                Pair(
                    "Temperature",
                    if (record.temperatureEnable) record.temperature else 0f
                ),
                Pair("Tint", if (record.tintEnable) record.tint else 0f)
            )

            // SharpenEffect
            it.sharpenPropertyMap = hashMapOf(
                Pair("Amount", if (record.sharpenEnable) record.sharpen else 0f),
                Pair("Radius", 5.0f)
            )

            // DefinitionEffect
            it.definitionPropertyMap = hashMapOf(
                Pair(
                    "Intensity",
                    if (record.clarityEnable) record.clarity else 0f
                )
            )

            // VignetteEffect
            it.vignettePropertyMap = hashMapOf(
                Pair(
                    "Intensity",
                    if (record.vignetteAmountEnable) record.vignetteAmount else 0f
                )
            )

            // DenoiseEffect
            it.denoisePropertyMap = hashMapOf<String, Any?>(
                Pair("Intensity", if (record.denoiseEnable) record.denoise else 0f),
                Pair("Type", 1)
            )

            // The message joins the record's toString and the effects' logString, so both strings
            // are built only when the debug flag is on.
            if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                GLog.d(
                    "OliveVideoEditAdjustUtils",
                    5,
                    "adjustRecordToOliveEditAdjust, record = " + record + " , \n olivieEditAdjust = " + it.logString()
                )
            }
            // let hands back the filled effects object itself as the function result.
            it
        }
    }

    /**
     * Builds a neutral effect set that needs no record: every intensity is 0f and denoise Type is
     * 1. Unlike the converted form, its sharpen map holds only Amount and has no Radius entry.
     */
    @JvmStatic
    internal fun crateOriginalImageAdjustRecord(): OliveVideoEditAdjustEffects {
        return OliveVideoEditAdjustEffects().let {
            // BasicImageAdjust
            it.basicImageAdjustPropertyMap = hashMapOf(
                Pair("Brightness", 0f),
                Pair("Contrast", 0f),
                Pair("Saturation", 0f),
                Pair("Vibrance", 0f),
                Pair("Exposure", 0f),
                Pair("Highlight", 0f),
                Pair("Shadow", 0f),
                Pair("Blackpoint", 0f),
                Pair("Brilliance", 0f)
            )

            // TintEffect
            it.tintMapProperty = hashMapOf(
                Pair(
                    "Temperature",
                    0f
                ),
                Pair("Tint", 0f)
            )

            // SharpenEffect
            it.sharpenPropertyMap = hashMapOf(
                Pair("Amount", 0f)
            )

            // DefinitionEffect
            it.definitionPropertyMap = hashMapOf(
                Pair(
                    "Intensity",
                    0f
                )
            )

            // VignetteEffect
            it.vignettePropertyMap = hashMapOf(
                Pair(
                    "Intensity",
                    0f
                )
            )

            // DenoiseEffect
            it.denoisePropertyMap = hashMapOf<String, Any?>(
                Pair("Intensity", 0f),
                Pair("Type", 1)
            )

            // Logged under the same message prefix as the record converter, so only the missing
            // record text tells the two log lines apart.
            if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                GLog.d(
                    "OliveVideoEditAdjustUtils",
                    5,
                    "adjustRecordToOliveEditAdjust , olivieEditAdjust = " + it.logString()
                )
            }
            it
        }
    }

    /**
     * Returns true only when all sixteen checked values equal 0f, autoEnhance among them.
     * autoEnhance is never written by the converter above. Enable flags are not checked, so a
     * record with contrast 0.3 and contrastEnable false still returns false here, even though the
     * converter would write Contrast as 0f.
     */
    @JvmStatic
    internal fun isisInvalidAdjustRecord(currentRecord: AdjustRecord): Boolean {
        return (
            currentRecord.autoEnhance == 0f &&
                currentRecord.exposure == 0f &&
                currentRecord.contrast == 0f &&
                currentRecord.temperature == 0f &&
                currentRecord.highlights == 0f &&
                currentRecord.vibrance == 0f &&
                currentRecord.gamma == 0f &&
                currentRecord.shadows == 0f &&
                currentRecord.tint == 0f &&
                currentRecord.sharpen == 0f &&
                currentRecord.clarity == 0f &&
                currentRecord.vignetteAmount == 0f &&
                currentRecord.saturation == 0f &&
                currentRecord.blackPoint == 0f &&
                currentRecord.denoise == 0f &&
                currentRecord.brilliance == 0f
            )
    }
}
