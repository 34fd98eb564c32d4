/*
 * Builds filter effect descriptors for Olive video editing by resolving a filter key to a file
 * path. When the device config flag feature_is_support_ipu_filter is set, the path comes from a
 * fixed system directory and is kept only if that file exists. Otherwise the key is looked up in a
 * bundled JSON list of FilterItemAssets. Both the flag and the list are read lazily on first use
 * and then kept for the object's lifetime.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.utils

import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.LogMessageBuilder
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.util.AssetHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.text.JsonUtil
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterRecord
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditFilterEffects
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object OliveVideoEditFilterUtils {
    private const val FEATURE_IS_SUPPORT_IPU_FILTER = "feature_is_support_ipu_filter"

    /**
     * Read once on first access through lazy, so later changes to the config value are not picked
     * up.
     */
    private val isIpuFilterEnabled = lazy {
        ConfigAbilityWrapper.getBoolean(
            FEATURE_IS_SUPPORT_IPU_FILTER,
            false
        )
    }
    private const val IPU_FILTER_NAS_PATH = "/odm/etc/camera/meishe_lut/"

    /**
     * Parsed from the asset JSON on first access. Only the non-IPU branch reads it, so the file is
     * never loaded while the IPU flag is set.
     */
    private val filterItemAssetsList = lazy {
        JsonUtil.fromJson(
            AssetHelper.getAssetData(
                ContextGetter.context,
                "tbluniformeditor/filter/tbl_uniform_editor_filter_information.json"
            ),
            FilterItemAssetsInformation::class.java
        ).filterList
    }

    @JvmStatic
    internal fun createEditFilterEffects(
        fxKey: String,
        intensity: Float,
        name: String
    ): OliveVideoEditFilterEffects {
        // An empty path is returned whenever no existing file or matching asset is found;
        // intensity and name are still passed through unchanged.
        var filterPath = ""
        if (isIpuFilterEnabled.value) {
            // The key is appended directly to the directory: key abc gives
            // /odm/etc/camera/meishe_lut/abc.
            val findFilterFilePath = IPU_FILTER_NAS_PATH + fxKey
            val isFileExists = LogMessageBuilder.fileExists(findFilterFilePath)
            // In debug mode the full path is logged; otherwise only the existence result goes to
            // AiUnitUtils.logDebugWithFlag.
            if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                GLog.d("OliveVideoEditFilterUtils", 5, "findFilterFilePath $findFilterFilePath exists $isFileExists")
            } else {
                AiUnitUtils.logDebugWithFlag(
                    "findFilterFilePath exists ",
                    isFileExists,
                    "OliveVideoEditFilterUtils",
                    5
                )
            }
            filterPath = if (isFileExists) {
                findFilterFilePath
            } else {
                GLog.e("OliveVideoEditFilterUtils", 5, "findFilterFilePath path is null")
                ""
            }
        } else {
            // A linear scan that stops at the first entry whose fxKey equals the key, so any later
            // duplicate key is ignored.
            for (assets in filterItemAssetsList.value) {
                if (fxKey == assets.fxKey) {
                    // fxPath is taken as relative to the filter asset folder and gets the assets:/
                    // prefix.
                    val assetPath = "assets:/tbluniformeditor/filter/" + assets.fxPath
                    if (GProperty.DEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG) {
                        GLog.d("OliveVideoEditFilterUtils", 5, " findFilterPath filterPath = $assetPath")
                    }
                    filterPath = assetPath
                    break
                }
            }
        }
        return OliveVideoEditFilterEffects(
            filterPath,
            intensity,
            name
        )
    }

    /**
     * Neutral filter effect with an empty path, zero intensity and an empty name.
     */
    @JvmStatic
    internal fun createOriginalImageFilterEffects(): OliveVideoEditFilterEffects {
        return OliveVideoEditFilterEffects("", 0f, "")
    }

    /**
     * Delegates to the key-based overload, passing the record's handle as the key and its value as
     * the intensity.
     */
    @JvmStatic
    internal fun createEditFilterEffects(filterRecord: FilterRecord): OliveVideoEditFilterEffects {
        return createEditFilterEffects(
            filterRecord.handle,
            filterRecord.value,
            filterRecord.name
        )
    }
}
