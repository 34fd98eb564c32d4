/*
 * Builds a ParametricRecord for the watermark effect whose arguments map carries everything that
 * effect reads. The superclass argument block stores the command and the optional capture bitmap.
 * init then adds a phone-info map and one nested map per non-null part of WatermarkInfo, each
 * under its own key. Missing parts leave their key out instead of storing null. Both steps run
 * only when isFillArguments is true. The companion factories fix the command: add records carry no
 * capture and may skip the cache, while remove records carry the capture and keep the cache
 * default.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import android.graphics.Bitmap
import androidx.collection.ArrayMap
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.watermark.file.PhoneInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.photoeditor.editingvvm.operating.ParametricRecord

/**
 * WatermarkRecord 用于添加和移除水印，并把水印相关的数据填充到参数中。
 */
class WatermarkRecord(
    val command: String,
    val watermarkInfo: WatermarkInfo?,
    val phoneInfo: PhoneInfo,
    val capture: Bitmap? = null,
    val isFillArguments: Boolean = true,
    val useCache: Boolean = true,
) : ParametricRecord(AvEffect.WatermarkEffect.name, ArrayMap<String, Any>().apply {
    /**
     * This block runs while the superclass argument is built, before init. When isFillArguments is
     * false, the map passed up stays empty and init adds nothing, so the record holds only the
     * effect name.
     */
    if (isFillArguments) {
        put("global_key_execute_command", command)
        // A null capture omits key_capture. Add records built by the factory never set it.
        capture?.let {
            put("key_capture", it)
        }
    }
}) {
    // Any command other than CMD_WATERMARK_REMOVE counts as add, including any other string passed
    // straight to the constructor.
    val isAddWatermarkRecord: Boolean
        get() {
            return command != CMD_WATERMARK_REMOVE
        }

    // Runs after the superclass constructor, so these entries are added after the command and
    // capture ones.
    init {
        if (isFillArguments) {
            // Phone info is stored whenever filling is on, even if watermarkInfo is null.
            val phoneInfos = mutableMapOf<String, Any>().apply {
                put("key_market_name", phoneInfo.marketName)
                put("key_is_realme_brand", phoneInfo.isRealmeBrand)
                put("key_is_oneplus_brand", phoneInfo.isOneplusBrand)
                put("key_is_regionCN", phoneInfo.isRegionCN)
                put("key_is_tablet", phoneInfo.isTablet)
                put("key_first_api_level", phoneInfo.firstApiLevel)
                put("key_is_ipu_function_supported", phoneInfo.isSupportedIpuWatermark)
            }
            arguments["key_photo_info"] = phoneInfos
            // With a null watermarkInfo, arguments hold only the command, the capture, the phone
            // info and possibly the cache flag.
            watermarkInfo?.let {
                it.device?.let { device ->
                    arguments["key_device_info"] = mutableMapOf<String, Any>().apply {
                        put("key_is_hassel_device", device.isHasselDevice)
                        put("key_device_name", device.deviceName)
                        put("key_sub_watermark_type", device.subWatermarkType)
                    }
                }

                // Pattern, text size and position are stored by their name property, not as
                // objects. displayRect goes under the shared KEY_WATERMARK_DISPLAY_RECT constant
                // so readers can fetch it by the same key.
                it.params?.let { param ->
                    arguments["key_params_info"] = mutableMapOf<String, Any>().apply {
                        put("key_pattern", param.pattern.name)
                        put("key_is_show_device", param.showDevice)
                        put("key_is_show_location", param.showLocation)
                        put("key_is_show_time", param.showTime)
                        put("key_text_size", param.textSize.name)
                        put("key_position", param.position.name)
                        put(KEY_WATERMARK_DISPLAY_RECT, param.displayRect)
                        put("key_rotation", param.rotation)
                        put("key_latitude", param.latitude)
                        put("key_longitude", param.longitude)
                        put("key_is_gray_image", param.isGrayImage)
                    }
                }

                // customInfo and photoSize go straight into arguments, not into a nested map.
                it.customInfo?.let { customInfo ->
                    arguments.put("key_custom_info", customInfo.info)
                }

                it.photoSize?.let { size ->
                    arguments.put("key_photo_size", size)
                }

                // The content map is created whenever content is non-null, even if every field is
                // dropped, and then key_content_info holds an empty map. Example: make is blank,
                // location is "x" and the rest are null, which gives a map with only key_location.
                it.content?.let { content ->
                    arguments["key_content_info"] = mutableMapOf<String, Any>().apply {
                        getContent(content.make)?.let { make ->
                            put("key_make", make)
                        }
                        // deviceName and time skip getContent, so a blank string is still stored;
                        // only null is dropped.
                        content.deviceName?.let { deviceName ->
                            put("key_device_name", deviceName)
                        }
                        getContent(content.location)?.let { location ->
                            put("key_location", location)
                        }
                        content.time?.let { time ->
                            put("key_time", time)
                        }
                        // Shooting values go into the same flat content map, not a nested one.
                        // isoSpeedRatings is checked only for null.
                        content.shootingInfo?.let { shootingInfo ->
                            getContent(shootingInfo.focalLength)?.let { focalLength ->
                                put("key_focal_length", focalLength)
                            }
                            getContent(shootingInfo.focalLengthIn35MM)?.let { focalLengthIn35MM ->
                                put("key_focal_length_35mm", focalLengthIn35MM)
                            }
                            getContent(shootingInfo.aperture)?.let { aperture ->
                                put("key_aperture", aperture)
                            }
                            getContent(shootingInfo.exposureTime)?.let { exposureTime ->
                                put("key_exposure_time", exposureTime)
                            }
                            shootingInfo.isoSpeedRatings?.let { isoSpeedRatings ->
                                put("key_iso_speed_ratings", isoSpeedRatings)
                            }
                        }
                        content.locationArray?.let { locationArray ->
                            put("key_location_array", locationArray)
                        }
                        // Each address field is added when non-null, without the blank check used
                        // for make and location.
                        content.cameraAddress?.let { cameraAddress ->
                            cameraAddress.mSubThoroughfare?.let { mSubThoroughfare ->
                                put("key_address_subthoroughfare", mSubThoroughfare)
                            }
                            cameraAddress.mThoroughfare?.let { mThoroughfare ->
                                put("key_address_thoroughfare", mThoroughfare)
                            }
                            cameraAddress.mSubLocality?.let { mSubLocality ->
                                put("key_address_sublocality", mSubLocality)
                            }
                            cameraAddress.mLocality?.let { mLocality ->
                                put("key_address_locality", mLocality)
                            }
                            cameraAddress.mSubAdminArea?.let { mSubAdminArea ->
                                put("key_address_subadminarea", mSubAdminArea)
                            }
                            cameraAddress.mAdminArea?.let { mAdminArea ->
                                put("key_address_adminarea", mAdminArea)
                            }
                            cameraAddress.mCountry?.let { mCountry ->
                                put("key_address_country", mCountry)
                            }
                            cameraAddress.mCountryCode?.let { mCountryCode ->
                                put("key_address_countrycode", mCountryCode)
                            }
                            cameraAddress.mLocation?.let { location ->
                                put("key_address_location", location)
                            }
                        }
                    }
                }

                // style is read without a null check and is always stored. content and customInfo
                // are optional.
                it.privacyWatermarkParams?.let { privacyWatermarkParams ->
                    arguments["key_privacy_info"] = mutableMapOf<String, Any>().apply {
                        put("key_privacy_style", privacyWatermarkParams.style.name)
                        privacyWatermarkParams.content?.let { content ->
                            put("key_privacy_content", content)
                        }
                        privacyWatermarkParams.customInfo?.let { customInfo ->
                            put("key_privacy_custom_info", customInfo)
                        }
                    }
                }

                // The filter text is stored only when both filter and its info are non-null.
                it.realmeWatermarkInfo?.let { realmeInfo ->
                    arguments["key_realme_info"] = mutableMapOf<String, Any>().apply {
                        realmeInfo.filter?.let { filterInfo ->
                            filterInfo.info?.let { filter ->
                                put("key_filter_info", filter)
                            }
                        }
                        // Unlike most fields, null colors and director texts are stored as empty
                        // strings, so these keys are present whenever their parent object is.
                        realmeInfo.colorInfo?.let { colorInfo ->
                            put("key_is_use_black", colorInfo.isUseBlackBackground)
                            put("key_colors", colorInfo.colors ?: "")
                        }
                        realmeInfo.directorFilterInfo?.let { filterInfo ->
                            put("key_director_filter", filterInfo.directorFilter ?: "")
                            put("key_director_description", filterInfo.directorDesc ?: "")
                        }
                    }
                }

                // Style and background color are stored by name, and each of the three entries is
                // optional.
                it.springFestivalParams?.let { springFestivalInfo ->
                    arguments["key_spring_info"] = mutableMapOf<String, Any>().apply {
                        springFestivalInfo.style?.let { style ->
                            put("key_spring_style", style.name)
                        }
                        springFestivalInfo.bgColor?.let { bgColor ->
                            put("key_spring_bg_color", bgColor.name)
                        }
                        springFestivalInfo.content?.let { content ->
                            put("key_spring_content", content)
                        }
                    }
                }

                // The overlay and image rects use companion key constants so other code can read
                // them back by name. Every entry is optional, so an all-null object yields an
                // empty map.
                it.aiWatermarkMasterParams?.let { aiWatermarkMaster ->
                    arguments["key_ai_master_info"] = mutableMapOf<String, Any>().apply {
                        aiWatermarkMaster.pluginName?.let { name ->
                            put("key_ai_master_plugin_name", name)
                        }
                        aiWatermarkMaster.styleId?.let { id ->
                            put("key_ai_master_style_id", id)
                        }
                        aiWatermarkMaster.styleJsonObject?.let { jsonObject ->
                            put("key_ai_master_style_json", jsonObject)
                        }
                        aiWatermarkMaster.overlayDisplayRectF?.let { rect ->
                            put(KEY_WATERMARK_AI_MASTER_OVERLAY_DISPLAY_RECT, rect)
                        }
                        aiWatermarkMaster.imageDisplayRectF?.let { rect ->
                            put(KEY_WATERMARK_AI_MASTER_IMAGE_DISPLAY_RECT, rect)
                        }
                    }
                }
            }
            // Because this check sits inside the filling branch, useCache has no effect when
            // isFillArguments is false.
            if (!useCache) {
                forNotUseCache()
            }
        }
    }

    // Writes the current time in milliseconds, so records filled at different moments differ in
    // this entry even when everything else matches. Calling it again overwrites the earlier value,
    // and it also works on records built without filling.
    fun forNotUseCache() {
        arguments["key_watermark_cache_flag"] = System.currentTimeMillis()
    }

    /**
     * The watermark texts default to "", so a blank text counts as absent and is not stored.
     */
    private fun getContent(content: String?): String? = content?.takeIf { it.isNotBlank() }

    companion object {
        const val CMD_WATERMARK_ADD = "cmd_add"
        const val CMD_WATERMARK_REMOVE = "cmd_remove"
        const val KEY_WATERMARK_DISPLAY_RECT = "key_display_rect"
        const val KEY_WATERMARK_TRANSPARENT = "key_transparent"
        const val KEY_WATERMARK_AI_MASTER_OVERLAY_DISPLAY_RECT =
            "key_ai_master_overlay_display_rect"
        const val KEY_WATERMARK_AI_MASTER_IMAGE_DISPLAY_RECT =
            "key_ai_master_image_display_rect"

        /**
         * Builds an add record with no capture and filling on. Passing useCache as false stamps
         * the cache flag during init.
         */
        fun createAddWatermarkRecord(
            watermarkInfo: WatermarkInfo?,
            phoneInfo: PhoneInfo,
            useCache: Boolean = true,
        ): WatermarkRecord {
            return WatermarkRecord(
                CMD_WATERMARK_ADD,
                watermarkInfo,
                phoneInfo,
                useCache = useCache,
            )
        }

        /**
         * Builds a remove record whose capture, when non-null, goes under key_capture. useCache
         * keeps its default, so no cache flag is written.
         */
        fun createRemoveWatermarkRecord(
            watermarkInfo: WatermarkInfo?,
            phoneInfo: PhoneInfo,
            capture: Bitmap?,
        ): WatermarkRecord {
            return WatermarkRecord(
                CMD_WATERMARK_REMOVE,
                watermarkInfo,
                phoneInfo,
                capture,
            )
        }
    }
}
