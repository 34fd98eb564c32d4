/*
 * Builds a fixed table of named configs and, on request, computes the named ones and stores their
 * values through the setter ability. updateConfig looks each name up in a name map and groups the
 * hits by exact runtime class. It then gives each handler, in list order on the calling thread,
 * only the groups whose classes that handler declares. The table and map are built on first use
 * and shared by all later calls.
 */
package com.oplus.gallery.framework.abilities.config.configWriter

import android.content.Context
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility

class BlockingConfigWriter(
    private val context: Context,
    private val configAbility: IConfigSetterAbility,
) {

    // Handlers that process the configs grouped by config class
    private val configHandlers: List<IConfigHandler<*>> = listOf(
        AIUnitDetectDataHandler(),
        AIUnitSceneDataHandler(),
        CommonConfigHandler()
    )

    // The whole config list
    private val configList: List<Config<*>> by lazy {
        // Each entry pairs the stored config name with a second key, and one key may back several
        // names, as aigc_segmentation does for a support entry and a detect-state entry. Config
        // names must stay distinct because the name map keys on them.
        listOf(
            AIUnitSupportConfig(
                "is_support_ai_eliminate_segmentation",
                "aigc_segmentation"
            ),
            AIUnitSupportConfig("is_support_ai_eliminate_inpainting", "aigc_sdinpainting"),
            AIUnitSupportConfig(
                "is_support_passers_eliminate",
                "image_passerby_recognition"
            ),
            AIUnitSupportConfig(
                "is_support_ai_emplicit_watermark",
                "implicit_water_mask"
            ),

            DetectStateConfig(
                "ai_eliminate_inpainting_state",
                "aigc_sdinpainting"
            ),
            DetectStateConfig(
                "ai_eliminate_detect_state",
                "aigc_segmentation"
            ),
            DetectStateConfig(
                "ai_repair_de_reflection_detect_state",
                "image_dereflection"
            ),
            DetectStateConfig(
                "ai_repair_de_blur_detect_state",
                "image_deblur"
            ),
            DetectStateConfig(
                "image_quality_enhance_detect_state",
                "image_quality_enhancement"
            ),
            DetectStateConfig(
                "flaw_recognize_detect_state",
                "image_defect_recognition"
            ),
            DetectStateConfig(
                "passerby_eliminate_detect_state",
                "image_passerby_recognition"
            ),

            DownloadableConfig("is_need_download_ai_eliminate", "cloud_ai_remove"),
            DownloadableConfig(
                "is_need_download_passerby_eliminate",
                "ai_interact_segment"
            ),
            DownloadableConfig(
                "is_need_download_image_quality_enhance",
                "cloud_picture_quality_enhancement"
            ),

            UpdatableConfig("is_need_update_passers_eliminate", "ai_interact_segment"),
            UpdatableConfig("is_need_update_ai_eliminate", "cloud_ai_remove"),
            UpdatableConfig("is_need_update_auto_mosaic_model", "privacy_mosaic"),
            UpdatableConfig("is_need_update_image_quality_enhance", "cloud_picture_quality_enhancement"),

            SceneDownloadStateConfig("flaw_recognize_download_state", "cloud_picture_defect_recognition"),
            SceneDownloadStateConfig("ai_dereflection_download_state", "cloud_picture_dereflection"),
            SceneDownloadStateConfig("ai_de_blur_download_state", "cloud_picture_deblur"),
            SceneDownloadStateConfig("rm_ai_de_blur_download_state", "vision_image_sharpen"),
            SceneDownloadStateConfig("rm_ai_de_blur_cloud_download_state", "cloud_image_sharpen"),
            SceneDownloadStateConfig("ai_graffiti_download_state", "cloud_image_ai_graffiti"),

            CommonConfig<Boolean>("is_agree_ai_unit_privacy") {
                AISettings.isPrivacyAvailable(it)
            },
            CommonConfig<Boolean>("is_ai_eliminate_authorized") {
                // Any nonzero authorize status is stored as true, and zero is stored as false.
                AISettings.getAuthorizeStatus(it, "aigc_sdinpainting") != 0
            },
            CommonConfig<Boolean>("is_ai_repair_authorized") {
                AISettings.getAuthorizeStatus(it, "image_deblur") != 0
            },
            CommonConfig<Boolean>("is_image_quality_enhance_authorized") {
                AISettings.getAuthorizeStatus(
                    it,
                    "image_quality_enhancement"
                ) != 0
            },

            CommonConfig<Boolean>("feature_is_support_super_text_v2") {
                // Comparing with true turns a null or false read into false, so a missing source
                // value is written as false rather than skipped.
                configAbility.getBooleanConfig("get_super_text_v2_supported_suspend") == true
            },
            CommonConfig<Boolean>("feature_is_support_super_text_v1_ocr") {
                configAbility.getBooleanConfig("get_super_text_v1_ocr_supported_suspend") == true
            },
            CommonConfig<Boolean>("is_support_media_store_camera_quick_uri") {
                configAbility.getBooleanConfig("get_media_store_camera_quick_uri") == true
            },

            CommonConfig<Boolean>("is_aiunit_config_available") {
                val lastProvisionTimestamp = AISettings.getLastProvisionTimestamp(context);
                GLog.d(TAG, "[CommonConfig] lastProvisionTimestamp:$lastProvisionTimestamp")
                // A timestamp of -1 is written as false, and any other value as true.
                lastProvisionTimestamp != -1L
            }
        )
    }

    /**
     * Keys each config by its configName and is filled from the table on the first updateConfig;
     * if a name were repeated, only its last entry would be kept.
     */
    private val configMap: HashMap<String, Config<*>> by lazy {
        HashMap<String, Config<*>>().apply {
            configList.forEach {
                put(it.configName, it)
            }
        }
    }

    /**
     * Names with no entry are dropped silently, and grouping uses the exact class, not supertypes.
     * For example, updateConfig("is_agree_ai_unit_privacy", "ai_graffiti_download_state", "x")
     * yields one CommonConfig group and one SceneDownloadStateConfig group, and x vanishes. So a
     * handler must list every subclass it wants, and a name given twice is processed twice.
     */
    fun updateConfig(vararg configNames: String) {
        val configs = configNames
            .asSequence()
            .mapNotNull { configMap[it] }
            .groupBy { it::class.java }

        // One try covers all handlers, so an exception from any handler or value lambda stops the
        // handlers after it; the error is only logged, never rethrown.
        try {
            configHandlers.forEach { handler ->
                val applicableConfigs = handler.configs.flatMap { configs[it] ?: emptyList() }
                if (applicableConfigs.isNotEmpty()) {
                    handler.process(context, configAbility, applicableConfigs)
                }
            }
        } catch (e: Throwable) {
            GLog.e(TAG, "[updateConfig] error", e)
        }

    }

    companion object {

        private const val TAG = "BlockingConfigWriter"
    }
}
