/*
 * Answers one feature-availability check for an OtherSystemStorage, chosen by featureIndex when
 * check is called. Indices 0 and 1 combine OS version, config flag, CPU and locale checks inline.
 * Indices 2 through 23 each hand off to one feature helper or storage property. Index 24 and any
 * value outside 0..23 fall through to the UltraHdrEditFeature check. Each call reads the storage
 * again, so the result follows its current config.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.cpu.CPUInfoUtils
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.config.storage.IFeatureBasicCondition
import com.oplus.gallery.framework.abilities.config.storage.OtherSystemStorage
import com.oplus.gallery.framework.abilities.config.storage.AiAssistantSupport
import com.oplus.gallery.framework.abilities.config.storage.AiidPhotoSupportGetter
import com.oplus.gallery.framework.abilities.config.storage.DocConvertFeature
import com.oplus.gallery.framework.abilities.config.storage.ExcelSupportGetter
import com.oplus.gallery.framework.abilities.config.storage.GoogleCloudLocal
import com.oplus.gallery.framework.abilities.config.storage.IntelliFuncRecommendSupport
import com.oplus.gallery.framework.abilities.config.storage.IpuFilterFeature
import com.oplus.gallery.framework.abilities.config.storage.LnSSupport
import com.oplus.gallery.framework.abilities.config.storage.LocalHdrEditFeature
import com.oplus.gallery.framework.abilities.config.storage.OcrFeature
import com.oplus.gallery.framework.abilities.config.storage.OliveCoverEnhancerSupportGetter
import com.oplus.gallery.framework.abilities.config.storage.OliveSupport
import com.oplus.gallery.framework.abilities.config.storage.PptSupportGetter
import com.oplus.gallery.framework.abilities.config.storage.PresentationCastSupport
import com.oplus.gallery.framework.abilities.config.storage.SystemSettingSearchSupportGetter
import com.oplus.gallery.framework.abilities.config.storage.UltraHdrEditFeature
import com.oplus.gallery.framework.abilities.config.storage.OliveSdrToHdrFeature

class OtherSystemStorageCondition(
    val storage: OtherSystemStorage,
    private val featureIndex: Int
) : IFeatureBasicCondition {
    /**
     * Both inline conditions use short-circuit &&, so later lookups run only after earlier parts
     * pass. A missing boolean config counts as false through the elvis default.
     */
    override fun check(): Boolean = when (featureIndex) {
        // Index 0 needs isAtLeast(34), the brand flag read from config, and a device that
        // isExcludedDevice does not exclude.
        0 -> OSVersionUtils.isAtLeast(34) &&
            (storage.configAbility.getBooleanConfig("is_oneplus_brand") ?: false) &&
            !storage.isExcludedDevice()
        // Index 1 needs the CPU part number to match an entry in the
        // andes_search_default_cpu_number_whitelist string array exactly. It also needs the
        // region_cn config flag and a China mainland locale. The part number helper receives a
        // reader and a writer bound to the "cpu_part_number" config key.
        1 -> {
            val whitelist = storage.context.resources
                .getStringArray(com.oplus.gallery.framework.datatmp.R.array.andes_search_default_cpu_number_whitelist)
            whitelist.contains(
                CPUInfoUtils.getCpuPartNumber(
                    { storage.configAbility.getStringConfig("cpu_part_number") },
                    { partNumber: String -> storage.configAbility.setStringConfig("cpu_part_number", partNumber) }
                )
            ) && (storage.configAbility.getBooleanConfig("is_region_cn") ?: false) &&
                LocaleUtils.isChinaMainland(storage.context)
        }
        // This getter and the one at index 23 are built around storage and also receive it as an
        // argument.
        2 -> AiidPhotoSupportGetter(storage).isAiidPhotoSupported(storage)
        3 -> LnSSupport.isLnSSupported(storage)
        4 -> LocalHdrEditFeature.isLocalHdrEditEnabled(storage)
        5 -> storage.isLocalHdrSupported
        6 -> PresentationCastSupport.isPresentationCastSupported(storage)
        7 -> storage.isPpsRgmWriteBlackListSupported()
        8 -> DocConvertFeature.isRegionCn(storage)
        9 -> ExcelSupportGetter.isRegionChina(storage)
        10 -> PptSupportGetter.isRegionChina(storage)
        11 -> storage.isDocOEMMoveEnabled()
        12 -> OcrFeature.isOcrSupported(storage)
        13 -> storage.isAiMagicWaterMarkSupported()
        // Indices 14 and 15 both return the storage's isAiAssistantSupport property, while index
        // 17 asks the AiAssistantSupport helper instead.
        14 -> storage.isAiAssistantSupport
        15 -> storage.isAiAssistantSupport
        16 -> GoogleCloudLocal.isSupportGoogleCloudLocal(storage)
        17 -> AiAssistantSupport.isAiAssistantSupported(storage)
        18 -> IntelliFuncRecommendSupport.isIntelliFuncRecommendSupported(storage)
        19 -> IpuFilterFeature.isIpuFilterSupported(storage)
        20 -> OliveCoverEnhancerSupportGetter.isSeriesSupported(storage)
        21 -> OliveSdrToHdrFeature.isUltraHdrEditAllowed(storage)
        22 -> OliveSupport.isOliveAndProjectSaveSupported(storage)
        23 -> SystemSettingSearchSupportGetter(storage).isSystemSettingSearchSupported(storage)
        else -> UltraHdrEditFeature.isUltraHdrEditEnabled(storage)
    }
}
