package com.oplus.aiunit.vision

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.cpu.CPUInfoUtils
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.config.storage.IFeatureBasicCondition
import com.oplus.gallery.framework.abilities.config.storage.OtherSystemStorage

/**
 * Each featureIndex maps to one storage query. Any index outside 0..23 falls through to
 * isUltraHdrEditSupported instead of failing.
 */
class OtherSystemStorageCondition(
    val storage: OtherSystemStorage,
    private val featureIndex: Int
) : IFeatureBasicCondition {
    override fun check(): Boolean = when (featureIndex) {
        // A missing brand config counts as false, so the feature stays off until that flag is
        // present.
        0 -> OSVersionUtils.isAtLeast(34) &&
            (storage.configAbility.getBooleanConfig("is_oneplus_brand") ?: false) &&
            !storage.isExcludedDevice()
        1 -> {
            // All three must hold: the CPU part number is in the resource whitelist, the region
            // config is set, and the device locale is China mainland. A missing config counts as
            // false.
            val whitelist = storage.context.resources
                .getStringArray(com.oplus.gallery.framework.datatmp.R.array.andes_search_default_cpu_number_whitelist)
            whitelist.contains(
                CPUInfoUtils.getCpuPartNumber(
                    OtherSystemStorage.CpuPartNumberReader(storage),
                    OtherSystemStorage.CpuPartNumberWriter(storage)
                )
            ) && (storage.configAbility.getBooleanConfig("is_region_cn") ?: false) &&
                LocaleUtils.isChinaMainland(storage.context)
        }
        2 -> storage.isAiidPhotoSupported()
        3 -> storage.isLnsSupported()
        4 -> storage.isLocalHdrEditSupported()
        5 -> storage.isLocalHdrSupported
        6 -> storage.isPresentationCastSupported()
        7 -> storage.isPpsRgmWriteBlackListSupported()
        8 -> storage.isDocConvertSupported()
        9 -> storage.isExcelSupportFromCloudOrRegionChina()
        10 -> storage.isPptRegionChina()
        11 -> storage.isDocOEMMoveEnabled()
        12 -> storage.isOcrSupported()
        13 -> storage.isAiMagicWaterMarkSupported()
        14 -> storage.isDeReflectionSupported()
        15 -> storage.isDeBlurSupported()
        16 -> storage.isSupportGoogleCloudLocal()
        17 -> storage.isAiAssistantSupported()
        18 -> storage.isIntelliFuncRecommendSupported()
        19 -> storage.isIpuFilterSupported()
        20 -> storage.isCoverEnhanceSupported()
        21 -> storage.isUltraHdrEditSupported2()
        22 -> storage.isOliveAndProjectSaveSupported()
        23 -> storage.isSystemSettingsSearchSupported()
        else -> storage.isUltraHdrEditSupported()
    }
}
