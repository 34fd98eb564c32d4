/*
 * Answers read-only device and feature questions for the gallery, keyed by ConfigNode id. The
 * answers come from system features, the app feature provider, system properties, camera config
 * files, package metadata and other values in configAbility. Each read overload switches on the
 * node id and returns either a lazy value, computed once for the life of the single instance from
 * get, or the result of a check method that runs again on every read. Some lazy values write probe
 * results back into configAbility: the CPU part number and the dolby-vision decode and encode
 * flags. Later launches read those stored values instead of probing again. Unknown ids return
 * null, and every write, delete, contains and listener call throws UnsupportedOperationException.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import androidx.annotation.VisibleForTesting
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.gallery.addon.os.customize.OplusCustomizeRestrictionManagerWrapper
import com.oplus.gallery.addon.os.oplusdevicepolicy.OplusDevicepolicyManagerWrapper
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.view.EdrUtilsWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.business_lib.model.config.allowlist.AndesSearchRusConfig
import com.oplus.gallery.business_lib.photopage.AIGraffitiSwitchManager
import com.oplus.gallery.business_lib.photopage.AihdSwitchManager
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.brandconfig.SeriesUtils
import com.oplus.gallery.foundation.util.cpu.CPUInfoUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.foundation.util.multiprocess.MultiProcessSpUtil
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils
import com.oplus.gallery.foundation.util.systemcore.UserManagerUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.foundation.util.version.AppVersionUtils
import com.oplus.gallery.framework.abilities.codec.CodecHelper
import com.oplus.gallery.framework.abilities.config.BuildConfig
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.search.SearchConst
import com.oplus.gallery.framework.abilityapt.annotations.ConfigNode
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.ocs.camera.ipuapi.CameraConfigClient
import java.io.File
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements IStorage as a computed, read-only source. The same configAbility it is built with is
 * both read for other keys and written to, to cache probe results. Because nearly every value is
 * lazy, a value cannot change after its first read, even if the underlying system state does.
 */
class OtherSystemStorage(val context: Context, val configAbility: IConfigSetterAbility) : IStorage {

    /**
     * Holds the package names and keys passed to other components, and the single shared instance.
     */
    companion object {
        /** 安全空间禁用 key */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_METHOD_PRIVATE_SAFE_DISABLED = "isPrivateSafeDisabled"

        /**
         * Passed as the key to OplusDevicepolicyManagerWrapper.getBoolean in
         * isGalleryShareDisabled; read exposes the negated answer as
         * feature_is_support_user_custom_gallery_share.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_METHOD_FILE_SHARED_DISABLED = "persist.sys.disable_file_shared"

        /**
         * castPresentationSupported checks that this package exists, and castAdaptionSupported
         * reads the META_DATA_KEY_SUPPORT_ADAPTION metadata flag from it.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val HEY_CAST_PKG = "com.oplus.cast"

        /**
         * The enabled state of this package decides feature_is_support_user_custom_oshare in the
         * Boolean read.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val OSHARE_PKG = "com.coloros.oshare"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val SYNERGY_PKG = "com.oplus.linker"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val RESTRICTION_PAG = "android.os.customize.OplusCustomizeRestrictionManager"

        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val KEY_GET_INSTANCE = "getInstance"

        /**
         * Name of the boolean metadata entry read from HEY_CAST_PKG for castAdaptionSupported.
         */
        @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
        const val META_DATA_KEY_SUPPORT_ADAPTION = "self_adaption_relay_enable"

        internal val MTK_BOARD_PLATFORMS = arrayOf("mt6885", "mt6779", "mt6853", "mt6873")

        /**
         * Volatile lets the unlocked first check in get see a fully constructed instance that
         * another thread published inside the synchronized block.
         */
        @Volatile
        private var instance: OtherSystemStorage? = null

        /**
         * Double-checked locking: the fast path returns the existing instance without locking.
         * Once an instance exists, the context and configAbility passed in later calls are
         * ignored, so every caller shares the first pair.
         */
        fun get(context: Context, configAbility: IConfigSetterAbility): OtherSystemStorage {
            instance?.let { return it }
            return synchronized(this) {
                // Checked again under the lock, so two threads that both missed the fast path
                // still create only one instance.
                if (instance == null) {
                    instance = OtherSystemStorage(context, configAbility)
                }
                instance!!
            }
        }
    }

    /** 超级文本 V2 是否支持的缓存结果 */
    internal var cachedSuperTextV2: Boolean? = null

    /** 支持 P3 广色域的系统特性 key */
    private val p3WcgKey: String by lazy {
        // Each key is resolved from resources only on first access of its delegate; every later
        // feature check reuses that string.
        context.getStringSafe(R.string.sys_feature_support_p3_wcg_q)
    }

    /** 屏幕支持广色域 V2 的系统特性 key */
    private val displayWcgV2Key: String by lazy {
        context.getStringSafe(R.string.sys_feature_display_support_wcg_v2)
    }

    /** 背光优化系统特性 key */
    private val backlightOptimizeKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_optimize_q)
    }

    /** 相机提亮一致性特性 key */
    private val cameraBrightenUniformityKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_camera_brighten_uniformity)
    }

    /** 高亮度屏幕特性 key */
    private val highBrightnessKey: String by lazy {
        context.getStringSafe(R.string.feature_support_hight_brightness)
    }

    /** 局部 HDR 仅调光特性 key */
    private val lhdrOnlyDimmingKey: String by lazy {
        context.getStringSafe(R.string.sys_oplus_feature_lhdr_only_dimming)
    }

    /** 自动亮度动画特性 key */
    private val autoBrightnessAnimationKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_support_bright_animation_q)
    }

    /** 禁用手机搬家特性 key */
    private val phoneCloneKey: String by lazy {
        context.getStringSafe(R.string.app_feature_disable_phone_clone)
    }

    /** R 系统 CMCC 版本关键字 */
    private val cmccVersionNameR: String by lazy {
        context.getStringSafe(R.string.sys_feature_cmcc_version_name_r)
    }

    /** Q 系统 CMCC 版本关键字 */
    private val cmccVersionNameQ: String by lazy {
        context.getStringSafe(R.string.sys_feature_cmcc_version_name_q)
    }

    /** 联发科禁用 PQ 系统关键字 */
    private val mtkDisablePqKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_mtk_pq_disable_q)
    }

    /** 儿童模式关键字 */
    private val childrenModeKey: String by lazy {
        context.getStringSafe(R.string.attr_children_mode_on)
    }

    /** 兼容老的公司主体名称特性 key */
    private val compatOldMainBodyNameKey: String by lazy {
        context.getStringSafe(R.string.oplus_companyname_not_support)
    }

    /** 读取 sticker_url 时使用的 key */
    private val stickerUrlKey: String by lazy {
        context.getStringSafe(R.string.app_feature_sticker_url)
    }

    /** 读取 video_editor_url 时使用的 key */
    private val videoEditorUrlKey: String by lazy {
        context.getStringSafe(R.string.app_feature_videoeditor_url)
    }

    /** AIHD URL 关键字 */
    private val aihdUrlKey: String by lazy {
        context.getStringSafe(R.string.app_feature_aihd_url)
    }

    /** 支持 AIHD 的特性 key */
    private val aihdSupportKey: String by lazy {
        context.getStringSafe(R.string.app_feature_aihd_support)
    }

    /** 支持 AI 人脸高清的特性 key */
    private val aiFaceHdKey: String by lazy {
        context.getStringSafe(R.string.app_feature_ai_face_hd_support)
    }

    /** 支持 AI 涂鸦的特性 key */
    private val aiGraffitiKey: String by lazy {
        context.getStringSafe(R.string.app_feature_ai_graffiti_support)
    }

    /** 平板特性 key */
    private val tabletKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_is_tablet)
    }

    /** 折叠屏特性 key */
    private val foldKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_is_fold)
    }

    /** 折叠屏重映射显示被禁用特性 key */
    private val foldRemapDisplayDisabledKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_is_fold_remap_display_disabled)
    }

    /** NFC 动画 key */
    private val ptcNfcJsonAnimation: String by lazy {
        context.getStringSafe(R.string.app_feature_ptc_nfc_json_animation)
    }

    /** 单编解码板平台 */
    private val singleCodecBoardPlatforms: Array<String> by lazy {
        // Compared against the board_platform config value when is_single_codec_device is read.
        context.getStringArraySafe(R.array.codec_single_codec_board_platforms)
    }

    /** 单 4K 杜比编解码设备 */
    private val single4kDolbyCodecDevices: Array<String> by lazy {
        context.getStringArraySafe(R.array.single_4k_dolby_codec_devices)
    }

    /** 单杜比编解码设备 */
    private val singleDolbyCodecDevices: Array<String> by lazy {
        context.getStringArraySafe(R.array.single_dolby_codec_devices)
    }

    /** 按分辨率区分的单编解码设备 */
    private val singleCodecDevicesByResolution: Array<String> by lazy {
        // Each entry is expected as model|resolution text; getSingle4KCodeDevices splits it and
        // keeps the model part when the resolution is at least 3840.
        context.getStringArraySafe(R.array.codec_single_codec_devices_by_resolution)
    }

    /** 硬件安全元件（eSE2）键 */
    private val ese2Key: String by lazy {
        context.getStringSafe(R.string.oplus_hardware_secure_element_ese2)
    }

    /** NFC 安全 ese 键 */
    private val nfcSecureKey: String by lazy {
        context.getStringSafe(R.string.oplus_secure_nfc_ese)
    }

    /** 是否是中国地区 */
    private val regionCn: Boolean by lazy {
        // A missing config value counts as false. The value is fixed after the first read, and it
        // feeds the region lambdas passed to FeatureGetter in isSupportSearch (as is) and
        // isSupportGooglePassScan (negated).
        configAbility.getBooleanConfig("is_region_cn") ?: false
    }

    /** 禁用分块级别优化的设备 */
    private val disableTileLevelOptimizationDevices: Array<String> by lazy {
        context.getStringArraySafe(R.array.disable_tile_level_optimization_devices)
    }

    /** 快门动画时长特性 key */
    private val quickAnimDurationShotKey: String by lazy {
        context.getStringSafe(R.string.app_feature_quick_anim_duration_shot)
    }

    /** 轻量产品特性 key */
    private val productLightKey: String by lazy {
        context.getStringSafe(R.string.sys_feature_product_light)
    }

    /** 边框字幕功能 */
    private val borderCaptionKey: String by lazy {
        context.getStringSafe(R.string.app_feature_border_caption_support)
    }

    /** 去模糊功能开关键 */
    internal val keySupportRmDeblur: String by lazy {
        context.getStringSafe(R.string.app_feature_rm_ai_deblur_support)
    }

    /** 去模糊功能是否是云端能力键 */
    private val rmDeblurCloudTypeKey: String by lazy {
        context.getStringSafe(R.string.app_feature_rm_ai_deblur_is_cloud)
    }

    /** edr 监听器属性键 */
    private val edrListenerKey: String by lazy {
        context.getStringSafe(R.string.property_persist_sys_feature_support_edrlistener)
    }

    /** UHDR 功能属性键 */
    private val uhdrKey: String by lazy {
        context.getStringSafe(R.string.property_persist_sys_feature_support_uhdr)
    }

    /** 打开图片亮度增强特性 key */
    private val openImageBrightnessEnhanceKey: String by lazy {
        context.getStringSafe(R.string.app_feature_open_image_brightness_enhance)
    }

    /** 支持 lns 的手机型号白名单 */
    private val lnsLosPhoneModelWhitelist: Array<String> by lazy {
        context.getStringArraySafe(R.array.support_lns_los_phone_model_whitelist)
    }

    /** AI 高清 v2 手机型号白名单 */
    private val aiHdV2PhoneModelWhitelist: Array<String> by lazy {
        context.getStringArraySafe(R.array.support_ai_hd_v2_model_whitelist)
    }

    /** AI 人脸高清系统特性 */
    private val aiFaceHdSupported: Boolean by lazy {
        // A plain PackageManager system-feature query. Only edition-specific paths use it:
        // aiFaceHdEnabled and the AIHD URL lookup.
        hasSystemFeature("com.coloros.gallery3d.feature_ai_face_hd")
    }

    /** AI 消除系统特性 */
    private val aiEliminateSupported: Boolean by lazy {
        hasSystemFeature("com.coloros.gallery3d.feature_ai_eliminate")
    }

    /** 支持 10 位解码 */
    private val support10bitDecode: Boolean by lazy {
        false
    }

    /** 超级文本 V1 OCR 支持 */
    private val superTextV1OcrSupported: Boolean by lazy {
        // The V1 OCR, doc, PPT, Word and Excel flags all read the same isSupportOcrService probe,
        // so they always hold the same value.
        isSupportOcrService
    }

    /** 是否存在 OCR 服务 */
    internal val isSupportOcrService: Boolean by lazy {
        val packageManager = context.packageManager
        // Support means at least one installed service resolves the OCR action intent; with flags
        // 0 the query uses default matching.
        val intent = Intent(AppBrandConstants.Action.ACTION_OCR)
        val isSupport = packageManager.queryIntentServices(intent, 0).size > 0
        // Logged once per process, because the lazy body runs only on the first read.
        GLog.d("OtherSystemStorage") { "[isSupportOcrService] isSupport:$isSupport" }
        isSupport
    }

    /** 时间线页面多视图开关 */
    private val timelinePageMultiViewSwitch: Boolean by lazy {
        // Only the app feature getter for the timeline multi-view key is supplied; the third and
        // fourth arguments are null.
        FeatureGetter(
            context,
            configAbility,
            null,
            null,
            AppFeatureGetter(context, "os.graphic.gallery.photolistview.timeline_page_multi_view_switch")
        ).get()
    }

    /** 消除笔功能 */
    private val eliminatePen: Boolean by lazy {
        FeatureGetter(
            context,
            configAbility,
            null,
            null,
            AppFeatureGetter(context, "os.graphic.gallery.photoeditor.eliminate_pen")
        ).get()
    }

    /** 背景虚化支持 */
    private val blurringSupported: Boolean by lazy {
        false
    }

    /** 超级文本 V1 转文档支持 */
    private val superTextV1DocSupported: Boolean by lazy {
        isSupportOcrService
    }

    /** 超级文本 V1 转 PPT 支持 */
    private val superTextV1PptSupported: Boolean by lazy {
        isSupportOcrService
    }

    /** 超级文本 V1 转 Word 支持 */
    private val superTextV1WordSupported: Boolean by lazy {
        isSupportOcrService
    }

    /** 新的拍摄时间解析是否启用 */
    private val newDateTakenParseEnabled: Boolean by lazy {
        // Built with a legacy cloud getter whose lambda always answers false and no app feature
        // getter.
        FeatureGetter(
            context,
            configAbility,
            null,
            LegacyCloudFeatureGetter { false }
        ).get()
    }

    /** 超级文本 V1 转 Excel 支持 */
    private val superTextV1ExcelSupported: Boolean by lazy {
        isSupportOcrService
    }

    /** 提亮一致性支持 */
    private val brightenUniformitySupported: Boolean by lazy {
        // The debug property bypasses all three device checks below.
        if (GProperty.DEBUG_BRIGHTEN_UNIFORMITY) {
            true
        } else {
            val atLeast = OSVersionUtils.isAtLeast(30)
            val notSupportBrightnessEnhance =
                configAbility.getBooleanConfig("is_support_brightness_enhance") == false
            val hasFeature = hasOplusFeature(context, cameraBrightenUniformityKey, cameraBrightenUniformityKey)
            GLog.d("OtherSystemStorage") {
                "[isSupportBrightenUniformity] atLeast:$atLeast, " +
                    "notSupportBrightnessEnhance:$notSupportBrightnessEnhance, hasFeature:$hasFeature"
            }
            // All three must hold. For example, version 30 with the camera feature present but
            // brightness enhance stored as true yields false.
            atLeast && notSupportBrightnessEnhance && hasFeature
        }
    }

    /** lns 支持 */
    private val lnsSupported: Boolean by lazy {
        false
    }

    /** lns 点阵效果支持 */
    private val lnsDotMatrixEffectSupported: Boolean by lazy {
        // getCpuPartNumber receives a reader and a writer for the cpu_part_number config, so a
        // part number found once can be stored there and read back later. The same pair is passed
        // wherever a CPU whitelist is checked.
        context.getStringArraySafe(R.array.support_dot_matrix_effect_whitelist).contains(
            CPUInfoUtils.getCpuPartNumber(
                { configAbility.getStringConfig("cpu_part_number") },
                { partNumber: String -> configAbility.setStringConfig("cpu_part_number", partNumber) }
            )
        )
    }

    /** 手机型号在 lns 白名单中或 realme 支持 lns */
    private val lnsLosPhoneModelSupported: Boolean by lazy {
        // A missing phone_model becomes the empty string, which matches only if the whitelist
        // contains an empty entry. isSupportRealmeLns can grant support even when the model is not
        // listed.
        lnsLosPhoneModelWhitelist.contains(configAbility.getStringConfig("phone_model", "")) || isSupportRealmeLns
    }

    /** 杜比视频硬件解码支持 */
    private val dolbyVideoHardwareDecoderSupported: Boolean by lazy {
        // Below version 34 the CPU part number is never looked up, so no write to cpu_part_number
        // happens through this path.
        if (OSVersionUtils.isAtLeast(34)) {
            Config.CONFIG_SIPPORT_DOLBY_VIDEO_HARDWARE_DECODER_CPU.contains(
                CPUInfoUtils.getCpuPartNumber(
                    { configAbility.getStringConfig("cpu_part_number") },
                    { partNumber: String -> configAbility.setStringConfig("cpu_part_number", partNumber) }
                )
            )
        } else {
            false
        }
    }

    /** 视频分类在 CPU 上运行 */
    private val videoClassifyRunOnCpuSupported: Boolean by lazy {
        Config.CONFIG_SUPPORT_VIDEOCLASSIFY_RUN_ON_CPU_LIST.contains(
            CPUInfoUtils.getCpuPartNumber(
                { configAbility.getStringConfig("cpu_part_number") },
                { partNumber: String -> configAbility.setStringConfig("cpu_part_number", partNumber) }
            )
        )
    }

    /** 投屏自适应接力支持 */
    private val castAdaptionSupported: Boolean by lazy {
        // Reads a boolean metadata flag from the cast package's manifest; the result is fixed
        // after the first read, even if the package is updated later.
        PackageInfoUtils.getBooleanFromMetaData(HEY_CAST_PKG, META_DATA_KEY_SUPPORT_ADAPTION)
    }

    /** GIF 合成支持 */
    private val gifSynthesisSupported: Boolean by lazy {
        false
    }

    /** 投屏演示支持 */
    private val castPresentationSupported: Boolean by lazy {
        PackageInfoUtils.isPackageExist(context, HEY_CAST_PKG)
    }

    /** 地图页支持 */
    private val mapPageSupported: Boolean by lazy {
        FeatureGetter(
            context,
            configAbility,
            null,
            null,
            AppFeatureGetter(context, "os.graphic.gallery.photolistview.map_page")
        ).get()
    }

    /** 隐私保护助手支持 */
    private val privacyProtectionAssistantSupported: Boolean by lazy {
        false
    }

    /** AI 证件照支持 */
    private val aiIdPhotoSupported: Boolean by lazy {
        false
    }

    /** 实况照片片段播放位置上限（毫秒） */
    private val oliveClipPlayPositionMaxLimit: Long by lazy {
        0L
    }

    /** 实况照片播放后展示 lns 的时间阈值（毫秒） */
    private val olivePlayedThresholdTimeForLnsShow: Long by lazy {
        0L
    }

    /** lns 短按与长按区分超时（毫秒） */
    private val lnsShortLongPressTimeOut: Long by lazy {
        0L
    }

    /** realme 版本支持 lns */
    internal val isSupportRealmeLns: Boolean by lazy {
        // Both the isRealmeEdition build flag and the system feature are required; either one
        // alone gives false.
        BuildConfig.isRealmeEdition && hasSystemFeature("com.coloros.gallery3d.feature_lns")
    }

    /** 照片缩略图条支持 */
    private val photoThumbLineSupported: Boolean by lazy {
        false
    }

    /** SurfaceFlinger 支持禁用局部 HDR 图层 */
    private val isSurfaceSupportDisableLocalHdrLayer: Boolean by lazy {
        brightenVersionLocalHdr >= 2
    }

    /** 禁用局部 HDR 图层支持 */
    private val disableLocalHdrLayerSupported: Boolean by lazy {
        // && binds tighter than ||, so this reads as: the debug property, or else local HDR, dolby
        // brighten and dolby decode support together with either version 30 or surface support on
        // version 26 or later.
        GProperty.DEBUG_GALLERY_BRIGHTEN ||
            isLocalHdrSupported && brightenDolbySupported && dolbyDecodeSupported &&
            (OSVersionUtils.isAtLeast(30) || isSurfaceSupportDisableLocalHdrLayer && OSVersionUtils.isAtLeast(26))
    }

    /** 支持超级加密功能 */
    private val superEncryptionSupported: Boolean by lazy {
        (hasSystemFeature("android.hardware.strongbox_keystore") && hasSystemFeature(nfcSecureKey)) ||
            (hasSystemFeature(ese2Key) &&
                PackageInfoUtils.getBooleanFromMetaData("com.oplus.encryption", "support_se_chip")) ||
            GProperty.DEBUG_SUPER_ENCRYPTION
    }

    /** 局部 HDR 提亮版本 */
    private val brightenVersionLocalHdr: Int by lazy {
        0
    }

    /** 杜比提亮版本 */
    private val brightenVersionDolby: Int by lazy {
        0
    }

    /** HDR Vision 提亮版本 */
    private val hdrVisionBrightenVersion: Int by lazy {
        0
    }

    /** 局部 HDR 支持 */
    internal val isLocalHdrSupported: Boolean by lazy {
        (brightenVersionLocalHdr > 0).also {
            // The also block logs the value without changing it; it runs only on the first read.
            GLog.d("OtherSystemStorage") { "[isLocalHdrSupported] isSupport:$it" }
        }
    }

    /** 人像虚化 HDR 编辑支持 */
    private val portraitBlurHdrEditSupported: Boolean by lazy {
        false
    }

    /** UHDR 是否支持 */
    private val ultraHdrSupported: Boolean by lazy {
        var isSupport = false
        // On version 31 or later the EDR wrapper decides. On exactly version 30 the uhdr system
        // property decides. Below 30 the value stays false without either check.
        if (OSVersionUtils.isAtLeast(31)) {
            isSupport = EdrUtilsWrapper.isUHDRSupport()
            GLog.d("OtherSystemStorage") { "[isUltraHdrSupported] isUHDRSupport:$isSupport" }
        } else if (OSVersionUtils.isAtLeast(30)) {
            isSupport = GallerySystemProperties.getBoolean(uhdrKey, false)
            GLog.d("OtherSystemStorage") { "[isUltraHdrSupported] property:$isSupport" }
        }
        isSupport
    }

    /**
     * Exposes the lazy UHDR result to other classes in the module without recomputing it.
     */
    internal fun isUltraHdrSupported(): Boolean = ultraHdrSupported

    /**
     * Returns the cached is_region_cn value from configAbility, not isDomesticRegion, which read
     * serves for the same id.
     */
    internal fun isRegionCN(): Boolean = regionCn

    /** 系统特性声明为排除的设备 */
    internal fun isExcludedDevice(): Boolean = hasSystemFeature("com.coloros.gallery3d.feature_excluded_device")

    /** PPS RGM 写入黑名单支持 */
    internal fun isPpsRgmWriteBlackListSupported(): Boolean =
        hasOplusFeature(context, "oplus.pps.rgm.write.blacklist.support", "oplus.pps.rgm.write.blacklist.support")

    /** 文档 OEM 迁移开关，应用特性未声明时关闭 */
    internal fun isDocOEMMoveEnabled(): Boolean =
        AppFeatureGetter(context, "os.graphic.gallery.supertextv1.doc_oem_move", false).get() == true

    /** AI 魔法水印支持，应用特性未声明时不支持 */
    internal fun isAiMagicWaterMarkSupported(): Boolean =
        AppFeatureGetter(context, "os.graphic.gallery.photoeditor.ai_magic_watermark", false).get() == true

    /** UHDR 编辑支持 */
    private val uhdrEditSupported: Boolean by lazy {
        // UHDR editing follows UHDR display support exactly.
        ultraHdrSupported
    }

    internal fun isUHdrEditSupported(): Boolean = uhdrEditSupported

    /** 局部 HDR 编辑支持 */
    private val localHdrEditSupported: Boolean by lazy {
        isLocalHdrSupported
    }

    /** RAW 编辑支持 */
    private val rawEditSupported: Boolean by lazy {
        false
    }

    /** 副屏局部 HDR 支持 */
    private val localHdrOnSubDisplaySupported: Boolean by lazy {
        false
    }

    /** 提亮对比支持 */
    private val brightenCompareSupported: Boolean by lazy {
        false
    }

    /** 杜比提亮支持 */
    private val brightenDolbySupported: Boolean by lazy {
        brightenVersionDolby > 0
    }

    /** HDR Vision 提亮支持 */
    private val hdrVisionBrightenSupported: Boolean by lazy {
        hdrVisionBrightenVersion > 0
    }

    /** 虚化编辑支持 */
    private val blurEditSupported: Boolean by lazy {
        // Besides the version check, needs the boolean isSupportBlurEdit metadata entry in this
        // app's own manifest, looked up through context.packageName.
        OSVersionUtils.isAtLeast(27) &&
            PackageInfoUtils.getBooleanFromMetaData(context.packageName, "isSupportBlurEdit")
    }

    /** 相机 JPEG EXIF 缩略图支持 */
    private val isCameraJpegExif: Boolean by lazy {
        (getCameraConfigValue(
            "odm/etc/camera/config/oplus_camera_aps_config",
            "com.oplus.aps.jpeg.thumbnail.support"
        ) == "1").also { b ->
            GLog.d("OtherSystemStorage") { "[isCameraJpegExifThumbnailSupported] isSupport:$b" }
        }
    }

    /** 哈苏水印开关 */
    private val hasselWatermarkEnabled: Boolean by lazy {
        // getCameraConfigValue returns an empty string when the file or tag cannot be read, so an
        // unreadable config means false, as does any value other than "1".
        getCameraConfigValue(
            "odm/etc/camera/config/oplus_camera_config",
            "com.oplus.camera.support.custom.hasselblad.watermark"
        ) == "1"
    }

    /** 孤独星球水印开关 */
    private val lonelyPlanetWatermarkEnabled: Boolean by lazy {
        getCameraConfigValue(
            "odm/etc/camera/config/oplus_camera_config",
            "com.oplus.camera.support.custom.lonely.planet.watermark"
        ) == "1"
    }

    /** 相机新项目水印行为 */
    private val newProjectBehavior: Boolean by lazy {
        getCameraConfigValue(
            "odm/etc/camera/config/oplus_camera_config",
            "com.oplus.watermark.is.new.project.behavior"
        ) == "1"
    }

    /** 编辑水印支持 */
    private val photoEditorWatermarkSupported: Boolean by lazy {
        false
    }

    /** 隐私水印支持 */
    private val privacyWatermarkSupported: Boolean by lazy {
        // The debug property skips only the region test; photoEditorWatermarkSupported is still
        // required.
        photoEditorWatermarkSupported &&
            (if (GProperty.DEBUG_PRIVACY_WATERMARK) true else configAbility.getBooleanConfig("is_region_cn") == true)
    }

    /** 水印大师支持 */
    private val watermarkMasterSupported: Boolean by lazy {
        false
    }

    /** IPU 水印支持 */
    private val ipuWatermarkSupported: Boolean by lazy {
        false
    }

    /** IPU 人像虚化支持 */
    private val ipuPortraitBlurSupported: Boolean by lazy {
        false
    }

    /** 化妆水印支持 */
    private val makeupWatermarkSupported: Boolean by lazy {
        getCameraConfigValue(
            "odm/etc/camera/config/oplus_camera_config",
            "com.oplus.feature.custom.makeup.watermark.support"
        ) == "1"
    }

    /** 颜色水印支持 */
    private val colorWatermarkSupported: Boolean by lazy {
        getCameraConfigValue(
            "odm/etc/camera/config/oplus_camera_config",
            "com.oplus.camera.support.custom.color.watermark"
        ) == "1"
    }

    /** 快门动画时长特性 */
    private val quickAnimDurationShot: Boolean by lazy {
        // The same key is passed as both names, so on R or newer the app feature provider answers,
        // and below R the system feature of that key does.
        isFeatureSupported(context, quickAnimDurationShotKey, quickAnimDurationShotKey)
    }

    /** OCS 鉴权支持 */
    private val ocsAuthSupported: Boolean by lazy {
        false
    }

    /** 边框字幕支持 */
    private val borderCaptionSupported: Boolean by lazy {
        // The debug property forces support without asking the app feature provider.
        if (GProperty.DEBUG_BORDER_EDITOR) {
            true
        } else {
            isFeatureSupported(context, borderCaptionKey, borderCaptionKey)
        }
    }

    /** 支持延迟拍照 */
    private val captureDeferSupported: Boolean by lazy {
        getCameraConfigValue(
            "odm/etc/camera/config/oplus_camera_config",
            "com.oplus.camera.feature.capture_defer.support"
        ) == "1"
    }

    /** 首个 API 级别至少为 U（画框水印） */
    private val firstApiLevelAtLeastU: Boolean by lazy {
        // return@lazy ends the initializer early with true, skipping the stored first API level.
        if (GProperty.DEBUG_FRAME_WATERMARK) return@lazy true
        // A missing first_api_level becomes 0 before it is compared.
        val firstApiLevel = configAbility.getIntConfig("first_api_level") ?: 0
        ApiLevelUtil.isFirstApiLevelAtLeastU(firstApiLevel)
    }

    /** 编辑 25M 档位支持 */
    private val edit25MLevelSupported: Boolean by lazy {
        context.getStringArraySafe(R.array.edit_25M_level_whitelist).contains(
            CPUInfoUtils.getCpuPartNumber(
                { configAbility.getStringConfig("cpu_part_number") },
                { partNumber: String -> configAbility.setStringConfig("cpu_part_number", partNumber) }
            )
        )
    }

    /** IPU 滤镜支持 */
    private val ipuFilterSupported: Boolean by lazy {
        false
    }

    /** 表情优化支持 */
    private val expressionOptSupported: Boolean by lazy {
        false
    }

    /** 画质增强支持 */
    private val imageQualityEnhanceSupport: Boolean by lazy {
        isAiAssistantSupport
    }

    /** 解密功能 */
    private val funcDecrypt: Boolean? by lazy {
        // Kept as Boolean? and returned unchanged from read, so a null from the getter reaches the
        // caller as null rather than false.
        AppFeatureGetter(context, "os.graphic.gallery.os15_secrecy", false).get()
    }

    /** AI 去反光支持 */
    private val aiDeReflectionSupported: Boolean by lazy {
        isAiAssistantSupport
    }

    /** AI 去模糊支持 */
    private val aiDeblurSupported: Boolean by lazy {
        // Needs both the shared AI assistant check and the app feature switch for deblur.
        isAiAssistantSupport && isFeatureSupported(context, keySupportRmDeblur, keySupportRmDeblur)
    }

    /** AI 反光、去模糊、清晰化支持 */
    internal val isAiAssistantSupport: Boolean by lazy {
        // Image quality enhance, de-reflection and intelligent recommendation all read this one
        // value, and deblur adds its own switch on top of it.
        AIFuncFeatureHelper.isAIReflectionDeblurClarifySupport(context, configAbility)
    }

    /** 去模糊是否是云端能力 */
    private val rmDeblurCloudType: Boolean by lazy {
        isFeatureSupported(context, rmDeblurCloudTypeKey, rmDeblurCloudTypeKey)
    }

    /** 智能功能推荐支持 */
    private val intelliFuncRecommendSupported: Boolean by lazy {
        isAiAssistantSupport
    }

    /** 交互式分割支持 */
    private val interactiveSegmentSupported: Boolean by lazy {
        false
    }

    /** 连拍续拍支持 */
    private val cshotContinuationSupported: Boolean by lazy {
        false
    }

    /** 快速删除照片支持 */
    private val quickPhotoDeleteSupported: Boolean by lazy {
        false
    }

    /** 副屏授权支持 */
    private val authorizingOnSecondaryDisplaySupported: Boolean by lazy {
        false
    }

    /** AI 滤镜支持 */
    private val aiFilterSupported: Boolean by lazy {
        false
    }

    /** 是否主用户 */
    private val isPrimaryUser: Boolean by lazy {
        false
    }

    /** 是否容器用户 */
    private val isContainerUser: Boolean by lazy {
        false
    }

    /** 是否儿童模式 */
    private val isChildrenMode: Boolean by lazy {
        // Reads a global setting with default 0; only the exact value 1 counts as children mode.
        Settings.Global.getInt(context.contentResolver, childrenModeKey, 0) == 1
    }

    /** 杜比解码支持 */
    private val dolbyDecodeSupported: Boolean by lazy {
        // contains is tested instead of null, so a stored false is reused and the codec probe runs
        // only when the key has never been written.
        val isSupport = if (configAbility.contains("is_dolby_decode_device")) {
            // 有 config 值，直接获取就行了
            configAbility.getBooleanConfig("is_dolby_decode_device") ?: false
        } else {
            // Probes for a decoder of the video/dolby-vision MIME type (the false argument) and
            // stores the answer for later launches.
            val isSupport = CodecHelper.isSupportCodecWithSpecifyMimeType("video/dolby-vision", false)
            configAbility.setBooleanConfig("is_dolby_decode_device", isSupport)
            isSupport
        }
        // The stored value ignores the OS version, so the version 27 gate is applied again on
        // every process start.
        OSVersionUtils.isAtLeast(27) && isSupport
    }

    /** 杜比编码支持 */
    private val dolbyEncodeSupported: Boolean by lazy {
        // Same caching scheme as dolbyDecodeSupported, but the probe passes true to look for an
        // encoder and stores under its own key.
        val isSupport = if (configAbility.contains("is_dolby_encode_device")) {
            // 有 config 值，直接获取就行了
            configAbility.getBooleanConfig("is_dolby_encode_device") ?: false
        } else {
            val isSupport = CodecHelper.isSupportCodecWithSpecifyMimeType("video/dolby-vision", true)
            configAbility.setBooleanConfig("is_dolby_encode_device", isSupport)
            isSupport
        }
        OSVersionUtils.isAtLeast(27) && isSupport
    }

    /** 杜比编码加速支持 */
    private val dolbyEncodeAccelerateSupported: Boolean by lazy {
        false
    }

    /** HLG 编码支持 */
    private val hlgEncodeSupported: Boolean by lazy {
        false
    }

    /** 平板，或未禁用重映射显示的折叠屏 */
    private val tabletOrNotFoldPresent: Boolean by lazy {
        // A foldable counts only when remapping is not disabled, which is the opposite of
        // isMultiDisplayDevice. A tablet always counts.
        isTablet || (isFold && !isFoldRemapDisplayDisabled)
    }

    /** 是用户解锁 */
    private val userUnlocked: Boolean by lazy {
        (configAbility.getBooleanConfig("is_fbe_version") != true) && UserManagerUtils.isUserUnLocked()
    }

    /** 是否多系统用户 */
    private val isMultiSystemUser: Boolean by lazy {
        false
    }

    /** 是否显示特殊公司名称 */
    private val isShowSpecialCompanyName: Boolean by lazy {
        // All four must hold: the OP brand property, is_region_cn stored as exactly true, SDK
        // above 32, and no compat-old-name system feature.
        AppBrandConstants.Property.PROPERTY_IS_OP_BRAND &&
            configAbility.getBooleanConfig("is_region_cn") == true &&
            Build.VERSION.SDK_INT > 32 &&
            !hasSystemFeature(compatOldMainBodyNameKey)
    }

    /** 是否联发科平台 */
    private val isMtkPlatform: Boolean by lazy {
        false
    }

    /** 是否高通平台 */
    private val isQualcommPlatform: Boolean by lazy {
        false
    }

    /** 是否平板 */
    private val isTablet: Boolean by lazy {
        hasOplusFeature(context, tabletKey, tabletKey)
    }

    /** 是否折叠屏 */
    private val isFold: Boolean by lazy {
        hasOplusFeature(context, foldKey, foldKey)
    }

    /** 折叠屏重映射显示是否被禁用 */
    private val isFoldRemapDisplayDisabled: Boolean by lazy {
        hasOplusFeature(context, foldRemapDisplayDisabledKey, foldRemapDisplayDisabledKey)
    }

    /** 背光优化支持 */
    private val backlightOptimizeSupported: Boolean by lazy {
        if (configAbility.getIntConfig("api_level")!! >= 30) {
            configAbility.getBooleanConfig("is_support_backlight_optimize")
        }
        false
    }

    /** P3 广色域支持 */
    private val p3WcgSupported: Boolean by lazy {
        if (configAbility.getIntConfig("api_level")!! >= 30) {
            configAbility.getBooleanConfig("is_p3_wcg_supported")
        }
        false
    }

    /** 高亮度支持 */
    private val highBrightnessSupported: Boolean by lazy {
        // A missing value is read as false.
        configAbility.getBooleanConfig("is_support_high_brightness") ?: false
    }

    /** 自动亮度动画支持 */
    private val autoBrightnessAnimationSupported: Boolean by lazy {
        // api_level must be present in configAbility, otherwise the !! throws
        // NullPointerException. At 30 or above the answer is true without the stored flag.
        if (configAbility.getIntConfig("api_level")!! >= 30) {
            true
        } else {
            configAbility.getBooleanConfig("is_support_auto_brightness_animation") ?: false
        }
    }

    /** 是否禁用联发科图片 PQ */
    private val disableMtkImagePq: Boolean by lazy {
        // From R on, the answer is always false; only older releases ask the system feature.
        if (ApiLevelUtil.isAtLeastAndroidR()) {
            false
        } else {
            context.packageManager.hasSystemFeature(mtkDisablePqKey)
        }
    }

    /** HDR 支持 */
    private val hdrSupported: Boolean by lazy {
        false
    }

    /** 合照支持 */
    private val groupPhotoSupported: Boolean by lazy {
        false
    }

    /** 实况照片封面帧增强支持 */
    private val oliveCoverFrameEnhancerSupported: Boolean by lazy {
        // The cover frame enhancer, HEIF, save and SDR-to-HDR flags all follow isSupportOLive.
        isSupportOLive
    }

    /** 实况照片帧滤镜支持 */
    private val oliveFrameFilterSupported: Boolean by lazy {
        false
    }

    /** 实况照片 HEIF 支持 */
    private val oliveHeifSupported: Boolean by lazy {
        isSupportOLive
    }

    /** 保存实况照片支持 */
    private val saveOliveSupported: Boolean by lazy {
        isSupportOLive
    }

    /** 实况照片 SDR 转 HDR 支持 */
    private val oliveSdrToHdrSupported: Boolean by lazy {
        isSupportOLive
    }

    /** AIHD 支持 */
    private val isSupportAihd: Boolean by lazy {
        // The debug property forces support; otherwise the cloud switch and the app feature must
        // both be on.
        if (GProperty.DEBUG_AIHD) {
            true
        } else {
            val isSupport = AihdSwitchManager().isCloudSwitchOn &&
                isFeatureSupported(context, aihdSupportKey, aihdSupportKey)
            // Logged once, since the lazy caches the result along with the switch state at that
            // moment.
            GLog.d("OtherSystemStorage", 3) { "[isSupportAihd] isSupport:$isSupport" }
            isSupport
        }
    }

    /** AI 涂鸦支持 */
    private val aiGraffitiSupported: Boolean by lazy {
        if (GProperty.DEBUG_AI_GRAFFITI) {
            true
        } else {
            val isSupport = AIGraffitiSwitchManager().isCloudSwitchOn() &&
                isFeatureSupported(context, aiGraffitiKey, aiGraffitiKey)
            GLog.d("OtherSystemStorage", 3) { "[isSupportAIGraffiti] isSupport:$isSupport" }
            isSupport
        }
    }

    /** AIHD 页面支持 */
    private val aihdPageSupported: Boolean by lazy {
        // Unlike the other debug flags here, this one is ANDed: the page needs the debug property
        // and AIHD support together.
        GProperty.DEBUG_AIHD_PAGE && isSupportAihd
    }

    /** AIHD v2 支持 */
    private val aihdV2Supported: Boolean by lazy {
        // The debug property bypasses the model whitelist; a missing phone_model is looked up as
        // the empty string.
        if (GProperty.DEBUG_AIHD_V2) {
            true
        } else {
            aiHdV2PhoneModelWhitelist.contains(configAbility.getStringConfig("phone_model", ""))
        }
    }

    /** AI 人脸高清支持 */
    private val aiFaceHdEnabled: Boolean by lazy {
        // Checked in order: debug property, then the isRealmeEdition build with its system
        // feature, then the app feature provider key.
        if (GProperty.DEBUG_AI_FACE_HD) {
            true
        } else if (BuildConfig.isRealmeEdition && aiFaceHdSupported) {
            true
        } else {
            isFeatureSupported(context, aiFaceHdKey, aiFaceHdKey)
        }
    }

    /** 一碰分享支持 */
    private val oneTouchShareSupported: Boolean by lazy {
        (OSVersionUtils.isAtLeast(34) || OSVersionUtils.isAtLeast(30) && !isProductLight) &&
            FeatureUtils.isSupportOplusShare()
    }

    /** 单 4K 杜比编解码设备 */
    private val single4kDolbyCodecDevice: Boolean by lazy {
        // Exact, case-sensitive match of the stored phone_model against the resource array.
        single4kDolbyCodecDevices.contains(configAbility.getStringConfig("phone_model", ""))
    }

    /** 单杜比编解码设备 */
    private val singleDolbyCodecDevice: Boolean by lazy {
        singleDolbyCodecDevices.contains(configAbility.getStringConfig("phone_model", ""))
    }

    /** 单 4K 编解码设备 */
    private val single4kCodecDevice: Boolean by lazy {
        // The first field of each qualifying entry is compared with the CPU part number, not with
        // the phone model.
        getSingle4KCodeDevices(singleCodecDevicesByResolution).contains(
            CPUInfoUtils.getCpuPartNumber(
                { configAbility.getStringConfig("cpu_part_number") },
                { partNumber: String -> configAbility.setStringConfig("cpu_part_number", partNumber) }
            )
        )
    }

    /** 云端下发的哈苏设备 */
    private val cloudHasselDevices: List<String> by lazy {
        // The cloud list is fetched on the first readObject call and then kept for the life of the
        // instance.
        hasselDevicesFromCloud()
    }

    /** 系统版本至少为 34（realme 按 realme OS 版本判断） */
    private val isOsVersionAtLeast34: Boolean = if (BuildConfig.isRealmeEdition) {
        // Unlike the lazy flags, this is computed while the object is constructed; isRealmeEdition
        // builds use the isRealmeOsAtLeast check instead of isAtLeast.
        OSVersionUtils.isRealmeOsAtLeast(34)
    } else {
        OSVersionUtils.isAtLeast(34)
    }

    /** 大缓存模式档位 */
    private val bigCacheModeLevel: Int by lazy {
        0
    }

    /** 贴纸数量上限 */
    private val stickerQuantityLimit: Int by lazy {
        0
    }

    /** 精选支持 */
    private val seniorPickedSupported: Boolean by lazy {
        false
    }

    /** 设备是多显示吗 */
    private val isMultiDisplayDevice: Boolean by lazy {
        // A fold device with remapping disabled; this gates tileLevelOptimizationSupported.
        isFold && isFoldRemapDisplayDisabled
    }

    /** 是否禁用分块级别优化的设备 */
    private val isDisableTileLevelOptimizationDevices: Boolean by lazy {
        disableTileLevelOptimizationDevices.contains(configAbility.getStringConfig("phone_model", ""))
    }

    /** 分块级别优化支持 */
    private val tileLevelOptimizationSupported: Boolean by lazy {
        // Builds with isRealmeEdition never get tile-level optimization. Other builds need a
        // single-display device that is not on the blacklist.
        if (BuildConfig.isRealmeEdition) {
            false
        } else {
            !isMultiDisplayDevice && !isDisableTileLevelOptimizationDevices
        }
    }

    /** HDR 图片仅调光支持 */
    private val hdrImageOnlyDimmingSupported: Boolean by lazy {
        hasOplusFeature(context, lhdrOnlyDimmingKey, lhdrOnlyDimmingKey)
    }

    /** EDR 监听器支持 */
    private val edrListenerSupported: Boolean by lazy {
        // Needs both Android U and the persistent EDR listener property; the property defaults to
        // false when unset.
        val atLeastAndroidU = ApiLevelUtil.isAtLeastAndroidU()
        val propertyEnabled = GallerySystemProperties.getBoolean(edrListenerKey, false)
        val isSupport = atLeastAndroidU && propertyEnabled
        GLog.d("OtherSystemStorage") {
            "[isSupportEdrListener] isSupport:$isSupport, atLeastAndroidU:$atLeastAndroidU, property:$propertyEnabled"
        }
        isSupport
    }

    /** 使用 operate rate 支持 */
    private val useOperateRateSupported: Boolean by lazy {
        // Needs first API level at least U, is_oneplus_brand stored as exactly true, and a CPU
        // part number that is not on the blacklist.
        if (ApiLevelUtil.isFirstApiLevelAtLeastU()) {
            (configAbility.getBooleanConfig("is_oneplus_brand", false) == true) &&
                !context.getStringArraySafe(R.array.video_use_operate_rate_cpu_blacklist).contains(
                    CPUInfoUtils.getCpuPartNumber(
                        { configAbility.getStringConfig("cpu_part_number") },
                        { partNumber: String -> configAbility.setStringConfig("cpu_part_number", partNumber) }
                    )
                )
        } else {
            false
        }
    }

    /** YUV UHDR 支持 */
    private val yuvUhdrSupported: Boolean by lazy {
        false
    }

    /** 谷歌云支持 */
    private val googleCloudSupported: Boolean by lazy {
        false
    }

    /** 实况照片支持 */
    internal val isSupportOLive: Boolean by lazy {
        false
    }

    /** 速度追踪策略支持 */
    private val velocityTrackerStrategyImpulseSupported: Boolean by lazy {
        // Feature and oplus feature names are identical here, so one system feature query decides.
        hasOplusFeature(
            context,
            "oplus.velocitytracker.strategy.support",
            "oplus.velocitytracker.strategy.support"
        )
    }

    /** 是否轻量产品 */
    internal val isProductLight: Boolean by lazy {
        // Also gates oneTouchShareSupported on versions 30 through 33.
        hasOplusFeature(context, productLightKey, productLightKey)
    }

    /** 打开图片亮度增强 */
    private val openImageBrightnessEnhance: Boolean by lazy {
        isFeatureSupported(context, openImageBrightnessEnhanceKey, openImageBrightnessEnhanceKey)
    }

    /** 系统设置搜索支持 */
    private val systemSettingSearchSupported: Boolean by lazy {
        false
    }

    /** 系统设置显示插入支持 */
    private val systemSettingsDisplayInsertionSupported: Boolean by lazy {
        false
    }

    /** 支持参数化项目保存 */
    internal val isSupportProjectSave: Boolean by lazy {
        // The debug property forces support and logs the reason.
        if (GProperty.DEBUG_PARAMETRIC_PROJECT) {
            GLog.d("OtherSystemStorage", 3, "[isSupportProjectSave] result true, debug switch open")
            true
        } else {
            val atLeast33 = OSVersionUtils.isAtLeast(33)
            // A missing anim_level property reads as 0, so it does not count as enough.
            val animLevelEnough = GallerySystemProperties.getInt("persist.sys.oplus.anim_level", 0) > 3
            // If getStringConfig returns null, toString passes the text "null" to checkSeries.
            val checkSeries = SeriesUtils.checkSeries(
                configAbility.getStringConfig("product_series").toString(),
                6
            )
            // Simplifies to atLeast33 && (!animLevelEnough || checkSeries). For example, version
            // 33 with anim_level 5 requires checkSeries to be true, while anim_level 2 gives true
            // whatever the series.
            val result = !(!atLeast33 || animLevelEnough && (!checkSeries || !animLevelEnough))
            GLog.d("OtherSystemStorage", 3) {
                "[isSupportProjectSave] result:$result, atLeast33:$atLeast33, " +
                    "animLevelEnough:$animLevelEnough, checkSeries:$checkSeries"
            }
            result
        }
    }

    /** 显示安全分享支持 */
    private val showSecuritySharedSupported: Boolean by lazy {
        false
    }

    /** 是否国内地区 */
    private val isDomesticRegion: Boolean by lazy {
        false
    }

    /** 支持图片 EDR 速率 */
    private val imageEdrRateSupported: Boolean by lazy {
        false
    }

    /** 实况照片 EDR 速率支持（不在黑名单中的机型） */
    private val oliveEdrRateSupported: Boolean by lazy {
        // Supported unless the stored phone_model, or the empty string when it is missing, appears
        // on the blacklist.
        !Config.CONFIG_OLIVE_ADJUST_EDR_RATE_MODEL_BLACKLIST.contains(configAbility.getStringConfig("phone_model", ""))
    }

    /** 媒体库是否有相机快速 uri 字段 */
    private val cameraQuickUriSupported: Boolean by lazy {
        var isSupport = false
        // Any exception from the query, such as the provider rejecting the column, is caught and
        // logged, and the result stays false.
        runCatching {
            val contentUri = MediaStore.Files.getContentUri("external")
            // A null cursor leaves isSupport false; use closes the cursor once the column index
            // has been checked.
            context.contentResolver.query(contentUri, arrayOf("_camera_quick_uri"), null, null)?.use { cursor ->
                if (cursor.getColumnIndex("_camera_quick_uri") >= 0) {
                    isSupport = true
                }
            }
        }.onFailure {
            GLog.e("OtherSystemStorage", 3) { "[getMediaStoreCameraQuickUri] query error: ${it.message}" }
        }
        isSupport
    }

    /** 图片区域解码启用 */
    private val imageRegionDecodeEnabled: Boolean by lazy {
        false
    }

    /** 单 SurfaceView 设备 */
    private val singleSurfaceViewDevice: Boolean by lazy {
        false
    }

    /** 菜单延迟加载支持 */
    private val menuInflatePostponeSupported: Boolean by lazy {
        // The debug property forces postponing; otherwise only models on the list get it.
        if (GProperty.DEBUG_ENABLE_MENU_INFLATE_POSTPONE) {
            true
        } else {
            Config.CONFIG_SUPPORT_MENU_INFLATE_POSTPONE_MODEL_LIST.contains(
                configAbility.getStringConfig("phone_model", "")
            )
        }
    }

    /** 相机配置中 vendorTag 对应的值，读不到时返回空串 */
    private fun getCameraConfigValue(path: String, vendorTag: String): String {
        var content: String? = null
        // The camera config client is tried first; a failure is only logged, leaving content null
        // for the file fallback.
        runCatching {
            content = CameraConfigClient.readConfigData(context, path)
        }.onFailure {
            GLog.w("OtherSystemStorage", "getCameraConfigValue error: ${it.message}")
        }
        runCatching {
            // Falls back to reading the same path directly as a file when the client returned
            // nothing.
            if (content == null) {
                content = File(path).readText()
            }
            content?.let { text ->
                // 带版本号的配置文件，数据位于 file_data 中
                val hasFileVersion = text.isNotEmpty() && text.substring(0, 50).contains("file_version")
                val array = if (hasFileVersion) {
                    // The versioned layout is an object whose file_data field holds the item
                    // array; the other layout is the array itself.
                    JSONArray(JSONObject(text).getJSONArray("file_data").toString())
                } else {
                    JSONArray(text)
                }
                for (index in 0 until array.length()) {
                    // Every element must be a JSON object; any other element throws, is logged
                    // below, and the result is the empty string.
                    val item = array.get(index) as JSONObject
                    if (item.getString("VendorTag").equals(vendorTag)) {
                        // runCatching is inline, so this return leaves getCameraConfigValue
                        // directly with the matched value.
                        return item.getString("Value")
                    }
                }
            }
        }.onFailure {
            GLog.e("OtherSystemStorage", "getCameraConfigValue error: ${it.message}")
        }
        return ""
    }

    /** 云端下发的哈苏设备列表，无下发或解析失败时使用本地配置 */
    private fun hasselDevicesFromCloud(): List<String> {
        val result = CloudParamConfig.getDefaultGroupValue(
            "module_hassel_watermark",
            "string_devices_support_hassel_edit"
        ) as? String
        return if (result.isNullOrEmpty()) {
            GLog.d("OtherSystemStorage") { "[getHasselDevicesFromCloud] cloud value is empty, use local devices" }
            context.getStringArraySafe(R.array.hassel_devices_from_cloud).toList()
        } else {
            GLog.d("OtherSystemStorage") { "[getHasselDevicesFromCloud] cloud value:$result" }
            runCatching {
                // Items are not trimmed, so "A, B" yields "A" and " B", and the second will not
                // equal a model name without the space.
                result.split(",")
            }.also {
                if (it.exceptionOrNull() != null) {
                    GLog.e("OtherSystemStorage") { "[getHasselDevicesFromCloud] parse cloud value failed" }
                }
            }.getOrElse {
                // Used only if the split itself fails, after the error has been logged above.
                context.getStringArraySafe(R.array.hassel_devices_from_cloud).toList()
            }
        }
    }

    /** 从 "型号|分辨率" 配置中取出分辨率不低于 4K 的型号 */
    private fun getSingle4KCodeDevices(devices: Array<String>): List<String> {
        val list = ArrayList<String>()
        for (device in devices) {
            val parts = device.split("|").toTypedArray()
            if (parts[1].toInt() >= 3840) {
                list.add(parts[0])
            }
        }
        return list
    }

    /**
     * Queries only oplusFeatureName; a null package manager is treated as the feature being
     * absent.
     */
    private fun hasOplusFeature(context: Context, featureName: String, oplusFeatureName: String): Boolean {
        return context.packageManager?.hasSystemFeature(oplusFeatureName) ?: false
    }

    private fun hasSystemFeature(name: String): Boolean = context.packageManager.hasSystemFeature(name)

    /**
     * From R on, the app feature provider decides using oplusFeatureName. Below R, aospFeatureName
     * is queried as a system feature when it is non-empty and differs, otherwise oplusFeatureName
     * is. For is_cmcc, an R device asks the provider for the R key and a Q device asks for the Q
     * system feature.
     */
    internal fun isFeatureSupported(context: Context, oplusFeatureName: String, aospFeatureName: String): Boolean {
        return if (ApiLevelUtil.isAtLeastAndroidR()) {
            AppFeatureProviderUtils.isFeatureSupport(context.contentResolver, oplusFeatureName)
        } else if (!TextUtils.isEmpty(aospFeatureName) && oplusFeatureName != aospFeatureName) {
            context.packageManager.hasSystemFeature(aospFeatureName)
        } else {
            context.packageManager.hasSystemFeature(oplusFeatureName)
        }
    }

    /** 插件状态是否可用 */
    private fun isPluginStateAvailable(stateKey: String): Boolean {
        val state = configAbility.getIntConfig(stateKey, 0)
        return state == 1 || state == 2 || state == 3 || state == 5 || state == 4
    }

    /**
     * Gates run in order and the first failure returns false: debug override, device support, flaw
     * recommendation, plugin state, then authorization. Nothing is cached, so each read repeats
     * every check.
     */
    private fun isSupportImageQualityEnhanceRecommend(): Boolean {
        val startTime = System.currentTimeMillis()
        if (GProperty.DEBUG_IMAGE_QUALITY_ENHANCE) {
            GLog.d("OtherSystemStorage", "[isSupportImageQualityEnhanceRecommend] is support from debug command")
            return true
        }
        if (!imageQualityEnhanceSupport) {
            GLog.d(
                "OtherSystemStorage",
                "[isSupportImageQualityEnhanceRecommend] isSupport:false, because device is not support"
            )
            return false
        }
        if (!isSupportFlawRecommend()) {
            GLog.d(
                "OtherSystemStorage",
                "[isSupportImageQualityEnhanceRecommend] isSupport:false because don't support flawRecommend"
            )
            return false
        }
        if (!isPluginStateAvailable("image_quality_enhance_detect_state")) {
            GLog.d("OtherSystemStorage", "[isSupportImageQualityEnhanceRecommend] plugin unavailable")
            return false
        }
        // When isDomesticRegion is false, the authorization flag must be exactly true; a missing
        // value counts as not authorized.
        if (!isDomesticRegion &&
            configAbility.getBooleanConfig("is_authorize_access_image_quality_enhance") != true
        ) {
            GLog.d(
                "OtherSystemStorage",
                "[isSupportImageQualityEnhanceRecommend] isSupport:false, because don't agree gallery export privacy"
            )
            return false
        }
        // The cost logged covers only the checks from startTime up to this success point.
        GLog.d(
            "OtherSystemStorage",
            "[isSupportImageQualityEnhanceRecommend] support:true. cost time: " +
                (System.currentTimeMillis() - startTime)
        )
        return true
    }

    /**
     * Looked up on each call, since it is reached only from the feature_is_support_safe_box_album
     * read.
     */
    private fun isSafeBoxExist(): Boolean {
        return PackageInfoUtils.isPackageExist(context, AppBrandConstants.Package.PACKAGE_NAME_SAFE_BOX)
    }

    /**
     * Requires, in order: AI eliminate support, the passers eliminate config, flaw recommendation,
     * the inpainting, passerby detect and eliminate detect plugin states, and authorization
     * outside the domestic region.
     */
    private fun isSupportPasserbyRecommend(): Boolean {
        if (!isSupportAiEliminate()) {
            GLog.w(
                "OtherSystemStorage",
                3,
                "[isSupportPasserbyRecommend] isSupport:false, because don't support ai eliminate"
            )
            return false
        }
        if (configAbility.getBooleanConfig("is_support_passers_eliminate") != true) {
            GLog.w(
                "OtherSystemStorage",
                3,
                "[isSupportPasserbyRecommend] isSupport:false, because don't support passerby eliminate"
            )
            return false
        }
        if (!isSupportFlawRecommend()) {
            GLog.w(
                "OtherSystemStorage",
                3,
                "[isSupportPasserbyRecommend] isSupport:false because don't support flawRecommend"
            )
            return false
        }
        if (!isPluginStateAvailable("ai_eliminate_inpainting_state")) {
            GLog.w("OtherSystemStorage", 3, "[isSupportPasserbyRecommend] inpainting plugin unavailable")
            return false
        }
        if (!isPluginStateAvailable("passerby_eliminate_detect_state")) {
            GLog.w("OtherSystemStorage", 3, "[isSupportPasserbyRecommend] detect plugin unavailable")
            return false
        }
        if (!isPluginStateAvailable("ai_eliminate_detect_state")) {
            GLog.w("OtherSystemStorage", 3, "[isSupportPasserbyRecommend] eliminate plugin unavailable")
            return false
        }
        if (!isDomesticRegion && configAbility.getBooleanConfig("is_authorize_access_ai_eliminate") != true) {
            GLog.w(
                "OtherSystemStorage",
                3,
                "[isSupportPasserbyRecommend] isSupport:false, because don't agree gallery export privacy"
            )
            return false
        }
        GLog.d("OtherSystemStorage", 3, "[isSupportPasserbyRecommend] isSupport:true")
        return true
    }

    /**
     * Only S or newer builds without isRealmeEdition ask the restriction manager. read negates the
     * result for feature_is_support_user_custom_safe_box, so every other case reports support.
     */
    private fun isPrivateSafeDisabled(): Boolean {
        return if (ApiLevelUtil.isAtLeastAndroidS() && !BuildConfig.isRealmeEdition) {
            OplusCustomizeRestrictionManagerWrapper.isPrivateSafeDisabled(context)
        } else {
            false
        }
    }

    /**
     * Reads an int from the app feature provider with default 0; only 1 selects the fold
     * animation.
     */
    private fun isUseFoldPtcNfcAnim(): Boolean {
        return AppFeatureProviderUtils.getInt(context.contentResolver, ptcNfcJsonAnimation, 0) == 1
    }

    /**
     * Evaluated once per success. A TimeoutCancellationException leaves cachedSuperTextV2 null, so
     * null is returned and the next call tries again. runBlocking blocks the calling thread for up
     * to 3000 ms.
     */
    @Throws(InterruptedException::class)
    private fun getSuperTextV2Supported(): Boolean? {
        if (cachedSuperTextV2 == null) {
            try {
                runBlocking {
                    withTimeout(3000L) {
                        cachedSuperTextV2 = isSupportOcrService
                    }
                }
            } catch (e: TimeoutCancellationException) {
                GLog.e("OtherSystemStorage", "isSuperTextV2Supported get failed, " + e.message)
            }
        }
        return cachedSuperTextV2
    }

    /**
     * Re-evaluated on each read. With isRealmeEdition the device flag alone decides; otherwise
     * detect states 8, 9, 10 or 12 also veto. For example, device support with state 9 gives false
     * by default but true with isRealmeEdition. A missing state matches none of these values.
     */
    private fun isSupportAiEliminate(): Boolean {
        val isDeviceSupport = configAbility.getBooleanConfig("feature_is_device_support_ai_eliminate", false) ?: false
        val state = configAbility.getIntConfig("ai_eliminate_detect_state")
        val isStateUnavailable = state == 8 || state == 9 || state == 10
        val isStateBlocked = state == 12
        val isSupport = if (BuildConfig.isRealmeEdition) {
            isDeviceSupport
        } else {
            isDeviceSupport && !isStateUnavailable && !isStateBlocked
        }
        GLog.i("OtherSystemStorage") {
            "[isSupportAiEliminate] isSupport:$isSupport, isDeviceSupport:$isDeviceSupport, " +
                "isStateUnavailable:$isStateUnavailable, isStateBlocked:$isStateBlocked"
        }
        return isSupport
    }

    /** 加密应用版本是否支持相册保险箱 */
    private fun isAlbumSafeBoxVersionSupported(): Boolean {
        return isOsVersionAtLeast34 && AppVersionUtils.getVersionCode(context, "com.oplus.encryption") >= 150040000L
    }

    /**
     * With the debug property on, SEARCH_MODE 1 forces true and 2 forces false; any other mode
     * falls through to the normal getter chain.
     */
    private fun isSupportSearch(): Boolean {
        if (GProperty.DEBUG_SEARCH) {
            when (SearchConst.SEARCH_MODE) {
                1 -> return true
                2 -> return false
            }
        }
        val getter = AppFeatureGetter(context, "os.graphic.gallery.search.andes_search")
        val vg = { regionCn }
        val lGetter = LegacyCloudFeatureGetter { false }
        // The getter receives the regionCn lambda, a legacy cloud getter that answers false, and
        // the app feature getter for the andes search key.
        return FeatureGetter(context, configAbility, vg, lGetter, getter).get()
    }

    /**
     * isSupportSearch is on the left of &&, so it runs on every call even when the switch is
     * false. A null RUS config or a null isMultiModalEnabled counts as off.
     */
    private fun isSupportFeatureMultiModal(): Boolean {
        val multiModalSwitch = if (GProperty.DEBUG_SEARCH) {
            SearchConst.MULTI_MODAL_SWITCH
        } else {
            val andesSearchConfig = AndesSearchRusConfig.andesSearchConfig
            if (andesSearchConfig != null) {
                andesSearchConfig.isMultiModalEnabled ?: false
            } else {
                false
            }
        }
        return isSupportSearch() && multiModalSwitch
    }

    /**
     * Gates in order: deblur support, flaw recommendation, the deblur plugin state, then
     * authorization outside the domestic region.
     */
    private fun isSupportDeblurRecommend(): Boolean {
        if (!aiDeblurSupported) {
            GLog.d("OtherSystemStorage", "[isSupportDeblurRecommend] isSupport:false, because device is not support")
            return false
        }
        if (!isSupportFlawRecommend()) {
            GLog.d("OtherSystemStorage", "[isSupportDeblurRecommend] isSupport:false because don't support flawRecommend")
            return false
        }
        if (!isPluginStateAvailable("ai_repair_de_blur_detect_state")) {
            GLog.d("OtherSystemStorage", "[isSupportDeblurRecommend] plugin unavailable")
            return false
        }
        if (!isDomesticRegion && configAbility.getBooleanConfig("is_authorize_access_ai_de_blur") != true) {
            GLog.d(
                "OtherSystemStorage",
                "[isSupportDeblurRecommend] isSupport:false, because don't agree gallery export privacy"
            )
            return false
        }
        GLog.d("OtherSystemStorage", "[isSupportDeblurRecommend] isSupport:true")
        return true
    }

    /**
     * Same gate order as deblur, except the last test is written positively: domestic region, or
     * authorization stored as exactly true, returns true.
     */
    private fun isSupportDeReflectionRecommend(): Boolean {
        if (!aiDeReflectionSupported) {
            GLog.d(
                "OtherSystemStorage",
                "[isSupportDeReflectionRecommend] isSupport:false, because device is not support"
            )
            return false
        }
        if (!isSupportFlawRecommend()) {
            GLog.e(
                "OtherSystemStorage",
                "[isSupportDeReflectionRecommend] isSupport:false because don't support flawRecommend"
            )
            return false
        }
        if (!isPluginStateAvailable("ai_repair_de_reflection_detect_state")) {
            GLog.d("OtherSystemStorage", "[isSupportDeReflectionRecommend] plugin unavailable")
            return false
        }
        if (isDomesticRegion || configAbility.getBooleanConfig("is_authorize_access_ai_de_reflection") == true) {
            GLog.d("OtherSystemStorage", "[isSupportDeReflectionRecommend] isSupport:true")
            return true
        }
        GLog.d(
            "OtherSystemStorage",
            "[isSupportDeReflectionRecommend] isSupport:false, because don't agree gallery export privacy"
        )
        return false
    }

    /**
     * The isRealmeEdition build with its system feature returns at once. Otherwise segmentation
     * and inpainting must both be stored as true, and a missing value counts as false.
     */
    private fun isDeviceSupportAiEliminate(): Boolean {
        if (BuildConfig.isRealmeEdition && aiEliminateSupported) {
            return true
        }
        val startTime = System.currentTimeMillis()
        val isSupportSegmentation = configAbility.getBooleanConfig("is_support_ai_eliminate_segmentation") ?: false
        val isSupportInpainting = configAbility.getBooleanConfig("is_support_ai_eliminate_inpainting") ?: false
        val isSupport = isSupportSegmentation && isSupportInpainting
        GLog.d("OtherSystemStorage") {
            "[isDeviceSupportAiEliminate] segmentation:$isSupportSegmentation, inpainting:$isSupportInpainting, " +
                "isSupport:$isSupport, cost:${System.currentTimeMillis() - startTime}"
        }
        return isSupport
    }

    /**
     * Shared first gate of the image quality, passerby, deblur and de-reflection recommendations.
     * Domestic devices also need the server update authorization; every device needs the
     * open-network permission and an available flaw plugin state.
     */
    private fun isSupportFlawRecommend(): Boolean {
        if (!intelliFuncRecommendSupported) {
            GLog.d("OtherSystemStorage", "[isSupportFlawRecommend] isSupport:false because device not support")
            return false
        }
        if (isDomesticRegion &&
            !MultiProcessSpUtil.getBoolean("authorize_request_server_update_and_download", false)
        ) {
            GLog.d("OtherSystemStorage", 3) {
                "[isSupportFlawRecommend] isSupport:false because don't authorize request server update and download"
            }
            return false
        }
        if (!MultiProcessSpUtil.getBoolean("use_open_network", false)) {
            GLog.d("OtherSystemStorage", 3) {
                "[isSupportFlawRecommend] isSupport:false because don't allow use open network"
            }
            return false
        }
        if (!isPluginStateAvailable("flaw_recognize_detect_state")) {
            GLog.d("OtherSystemStorage", 3) { "[isSupportFlawRecommend] plugin unavailable" }
            return false
        }
        GLog.d("OtherSystemStorage", "[isSupportFlawRecommend] support:true")
        return true
    }

    /**
     * The debug property forces support; otherwise FeatureGetter is given a lambda that is true
     * outside the is_region_cn region.
     */
    private fun isSupportGooglePassScan(): Boolean {
        if (GProperty.DEBUG_GOOGLE_PASS_SCAN) {
            GLog.d("OtherSystemStorage", 3) { "[isSupportGooglePassScan] is support from debug command" }
            return true
        }
        val isSupport = FeatureGetter(context, configAbility, { !regionCn }).get()
        GLog.d("OtherSystemStorage", 3) { "[isSupportGooglePassScan] isSupport:$isSupport" }
        return isSupport
    }

    /**
     * Before R the answer is false. From R on, the device policy wrapper is asked with the
     * file-sharing key. Any throwable is logged and treated as not disabled.
     */
    private fun isGalleryShareDisabled(): Boolean {
        return runCatching {
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                OplusDevicepolicyManagerWrapper.getBoolean(KEY_METHOD_FILE_SHARED_DISABLED, 1, false)
            } else {
                false
            }
        }.onFailure {
            GLog.e("OtherSystemStorage", "isGalleryShareDisabled error, $it")
        }.getOrDefault(false)
    }

    /**
     * Values here are computed rather than stored, so membership queries are refused for every
     * node.
     */
    override fun contains(configNode: ConfigNode): Boolean {
        throw UnsupportedOperationException("No meaning to call contains for other type config:" + configNode.id)
    }

    override fun deleteBatch(configNodeSet: Set<ConfigNode>) {
        throw UnsupportedOperationException("Not support for these configs:$configNodeSet")
    }

    /**
     * defValue is ignored and unknown ids return null. api_level is read from
     * Build.VERSION.SDK_INT on each call; the other ids return lazy values.
     */
    override fun read(configNode: ConfigNode, defValue: Int): Int? {
        return when (configNode.id) {
            "brighten_version_dolby" -> brightenVersionDolby
            "api_level" -> Build.VERSION.SDK_INT
            "brighten_version_local_hdr" -> brightenVersionLocalHdr
            "sticker_quantity_limit" -> stickerQuantityLimit
            "feature_big_cache_mode_level" -> bigCacheModeLevel
            else -> null
        }
    }

    /**
     * Only cloud_hassel_devices has an object value; every other id returns null and defValue is
     * ignored.
     */
    override fun readObject(configNode: ConfigNode, defValue: Any?): Any? {
        return if (configNode.id == "cloud_hassel_devices") cloudHasselDevices else null
    }

    /**
     * Throws for every node, so callers cannot subscribe to changes of any value served here.
     */
    override fun register(configNode: ConfigNode, listener: IConfigListener) {
        throw UnsupportedOperationException("Not support for this config:" + configNode.id)
    }

    override fun unregister(configNode: ConfigNode, listener: IConfigListener) {
        throw UnsupportedOperationException("Not support for this config:" + configNode.id)
    }

    override fun write(configNode: ConfigNode, value: Any?) {
        throw UnsupportedOperationException("Not support for this config:" + configNode.id)
    }

    override fun writeBatch(map: Map<ConfigNode, Any?>) {
        throw UnsupportedOperationException("Not support for these configs:$map")
    }

    override fun writeSync(configNode: ConfigNode, value: Any?): Boolean {
        throw UnsupportedOperationException("Not support for this config:" + configNode.id)
    }

    /**
     * The three duration ids map to their lazy values; every other id, and any defValue, yields
     * null.
     */
    override fun read(configNode: ConfigNode, defValue: Long): Long? {
        return when (configNode.id) {
            "olive_played_threshold_time_for_lns_show_in_ms" -> olivePlayedThresholdTimeForLnsShow
            "olive_clip_play_position_max_limit_in_ms" -> oliveClipPlayPositionMaxLimit
            "lns_short_long_press_time_out_in_ms" -> lnsShortLongPressTimeOut
            else -> null
        }
    }

    /**
     * The throws declaration comes from getSuperTextV2Supported, which can block for up to 3000
     * ms. Ids mapped to functions re-run their checks on every read, while lazy-backed ids are
     * fixed after the first one. defValue is ignored and unknown ids give null.
     */
    @Throws(InterruptedException::class)
    override fun read(configNode: ConfigNode, defValue: Boolean): Boolean? {
        // Several ids combine values: is_region_cn returns isDomesticRegion rather than the stored
        // region; feature_is_support_aihd ORs AIHD with face HD; and the eliminate pen, blurring,
        // map, senior picked and timeline ids are always false with isRealmeEdition.
        return when (configNode.id) {
            "feature_is_quick_anim_duration_shot" -> quickAnimDurationShot
            "feature_is_support_dereflection_recommend" -> isSupportDeReflectionRecommend()
            "feature_is_support_andes_search" -> isSupportSearch()
            "feature_is_support_local_hdr_edit" -> localHdrEditSupported
            "feature_is_support_intelli_func_recommend" -> intelliFuncRecommendSupported
            "is_support_hlg_encode" -> hlgEncodeSupported
            "feature_is_support_aihd_v2" -> aihdV2Supported
            "feature_is_support_portraitblur" -> blurEditSupported
            "feature_is_sell_mode" -> ContextGetter.context.packageManager
                .hasSystemFeature("oppo.specialversion.exp.sellmode")
            "feature_is_support_super_encryption" -> superEncryptionSupported
            "feature_is_support_authorizing_on_secondary_display" -> authorizingOnSecondaryDisplaySupported
            "is_support_backlight_optimize" -> hasSystemFeature(backlightOptimizeKey)
            "is_primary_user" -> isPrimaryUser
            "is_support_auto_brightness_animation" -> hasSystemFeature(autoBrightnessAnimationKey)
            "feature_is_support_ai_graffiti" -> aiGraffitiSupported
            "feature_is_support_google_cloud_local" -> googleCloudSupported
            "is_support_velocitytracker_strategy_impulse" -> velocityTrackerStrategyImpulseSupported
            "feature_is_rm_ai_deblur_cloud_type" -> rmDeblurCloudType
            "feature_is_support_backlight_optimize" -> backlightOptimizeSupported
            "feature_is_func_decrypt" -> funcDecrypt
            "is_fold_remap_display_enabled" -> isFold && !isFoldRemapDisplayDisabled
            "is_display_support_wcg_v2" -> hasSystemFeature(displayWcgV2Key)
            "feature_is_support_show_security_share" -> showSecuritySharedSupported
            "feature_is_support_local_hdr" -> isLocalHdrSupported
            "feature_is_support_olive_heif" -> oliveHeifSupported
            "feature_is_support_system_settings_display_insertion" -> systemSettingsDisplayInsertionSupported
            "is_single_4k_dolby_codec_device" -> single4kDolbyCodecDevice
            "feature_is_support_super_text_v1_convert_word_doc" -> superTextV1WordSupported
            "feature_is_support_eliminate_pen" -> eliminatePen && !BuildConfig.isRealmeEdition
            "feature_is_support_olive_cover_frame_enhancer" -> oliveCoverFrameEnhancerSupported
            "feature_is_support_english_label_graph" -> LocaleUtils.isEnglish(context)
            "feature_is_support_hassel_watermark" -> hasselWatermarkEnabled
            "is_user_unlocked" -> userUnlocked
            "is_single_codec_device" -> singleCodecBoardPlatforms.contains(
                configAbility.getStringConfig("board_platform", "")
            )
            "is_region_cn" -> isDomesticRegion
            "feature_is_open_image_brightness_enhance" -> openImageBrightnessEnhance
            "feature_is_support_10bit_decode" -> support10bitDecode
            "is_enable_image_region_decode" -> imageRegionDecodeEnabled
            "feature_is_support_quick_photo_delete" -> quickPhotoDeleteSupported
            "feature_is_support_user_custom_oshare" -> {
                // Reported as supported unless the package manager marks OSHARE_PKG as explicitly
                // disabled; a null package manager also yields true.
                val packageManager = context.packageManager
                !(packageManager != null &&
                    packageManager.getApplicationEnabledSetting(OSHARE_PKG) ==
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
            }
            "feature_is_support_street_watermark" -> makeupWatermarkSupported
            "feature_is_support_multimodal" -> isSupportFeatureMultiModal()
            "feature_is_support_ipu_watermark" -> ipuWatermarkSupported
            "feature_is_support_save_olive" -> saveOliveSupported
            "feature_is_support_dolby_video_hardware_decoder" -> dolbyVideoHardwareDecoderSupported
            "get_media_store_camera_quick_uri" -> cameraQuickUriSupported
            "is_disable_mtk_image_pq" -> disableMtkImagePq
            "feature_is_support_one_touch_share" -> oneTouchShareSupported
            "feature_is_support_quick_photo_public" -> captureDeferSupported
            "is_qualcomm_platform" -> isQualcommPlatform
            "is_show_special_company_name" -> isShowSpecialCompanyName
            "is_use_fold_ptc_nfc_anim" -> isUseFoldPtcNfcAnim()
            "feature_is_support_photo_editor_frame_watermark" -> firstApiLevelAtLeastU
            "feature_is_support_project_save" -> isSupportProjectSave
            "feature_is_support_olive_sdr_to_hdr" -> oliveSdrToHdrSupported
            "feature_is_support_hdr" -> hdrSupported
            "feature_is_support_lns" -> lnsSupported || lnsLosPhoneModelSupported
            "get_super_text_v2_supported_suspend" -> getSuperTextV2Supported()
            "feature_is_support_olive" -> isSupportOLive
            "feature_is_support_aihd_page" -> aihdPageSupported
            "feature_is_support_video_classify_run_on_cpu" -> videoClassifyRunOnCpuSupported
            "feature_is_support_hdr_image_only_dimming" -> hdrImageOnlyDimmingSupported
            "is_support_use_operate_rate" -> useOperateRateSupported
            "is_interactive_segment_support" -> interactiveSegmentSupported
            "feature_is_support_camera_jpeg_exif_thumbnail" -> isCameraJpegExif
            "feature_is_support_aihd" -> isSupportAihd || aiFaceHdEnabled
            "is_support_tile_level_optimization" -> tileLevelOptimizationSupported
            "feature_is_support_color_watermark" -> colorWatermarkSupported
            "is_tablet" -> isTablet
            "is_support_high_brightness" -> hasSystemFeature(highBrightnessKey)
            "feature_is_support_edr_listener" -> edrListenerSupported
            "is_fold_remap_display_disabled" -> isFoldRemapDisplayDisabled
            "feature_is_support_google_pass_scan" -> isSupportGooglePassScan()
            "feature_is_support_lonely_planet_watermark" -> lonelyPlanetWatermarkEnabled
            "is_container_user" -> isContainerUser
            "feature_is_support_ai_dereflection" -> aiDeReflectionSupported
            "feature_is_support_blurring" -> blurringSupported && !BuildConfig.isRealmeEdition
            "feature_is_support_high_brightness" -> highBrightnessSupported
            "feature_is_support_ai_deblur" -> aiDeblurSupported
            "is_children_mode" -> isChildrenMode
            "feature_is_support_ai_filter" -> aiFilterSupported
            "feature_is_support_label_graph" -> LocaleUtils.isChinaMainland(context)
            "is_support_image_edr_rate" -> imageEdrRateSupported
            "feature_is_support_ai_eliminate" -> isSupportAiEliminate()
            "is_product_light" -> isProductLight
            "is_multi_display" -> isFold && isFoldRemapDisplayDisabled
            "is_support_brighten_uniformity" -> brightenUniformitySupported
            "feature_is_support_photo_editor_watermark" -> photoEditorWatermarkSupported
            "feature_is_support_system_setting_search" -> systemSettingSearchSupported
            "feature_is_support_privacy_watermark" -> privacyWatermarkSupported
            "feature_is_support_portrait_blur_hdr_edit" -> portraitBlurHdrEditSupported
            "feature_is_support_super_text_v1_convert_ppt_doc" -> superTextV1PptSupported
            "feature_is_support_cast_presentation" -> castPresentationSupported
            "feature_is_open_edit_25M_level" -> edit25MLevelSupported
            "feature_is_support_dolby_brighten" -> brightenDolbySupported
            "feature_is_device_support_ai_eliminate" -> isDeviceSupportAiEliminate()
            "feature_is_support_ai_face_hd" -> aiFaceHdEnabled
            "feature_is_support_cshot_continuation" -> cshotContinuationSupported
            "feature_is_support_spring_festival_watermark" -> false
            "is_mtk_platform" -> isMtkPlatform
            "feature_is_support_map_page" -> mapPageSupported && !BuildConfig.isRealmeEdition
            "is_softbank" -> configAbility.getStringConfig("operator") == "SOFTBANK"
            "feature_is_support_yuv_uhdr" -> yuvUhdrSupported
            "feature_is_support_group_photo" -> groupPhotoSupported
            "feature_is_support_privacy_protection_assistant" -> privacyProtectionAssistantSupported
            "feature_is_support_hdr_vision_brighten" -> hdrVisionBrightenSupported
            "is_single_surfaceview_device" -> singleSurfaceViewDevice
            "feature_is_support_user_custom_gallery_share" -> !isGalleryShareDisabled()
            "feature_is_support_google_cloud" -> googleCloudSupported
            "feature_is_support_lns_dot_matrix_effect" -> lnsDotMatrixEffectSupported
            "feature_is_support_raw_edit" -> rawEditSupported
            "feature_is_support_auto_brightness_animation" -> autoBrightnessAnimationSupported
            "feature_is_support_ultra_hdr" -> ultraHdrSupported
            "feature_is_support_senior_picked" -> seniorPickedSupported && !BuildConfig.isRealmeEdition
            "feature_is_support_user_custom_safe_box" -> !isPrivateSafeDisabled()
            "feature_is_support_safe_box_album" ->
                isPrimaryUser && !isContainerUser && !isChildrenMode && isSafeBoxExist()
            "feature_is_support_border_caption" -> borderCaptionSupported
            "feature_is_support_gif_synthesis" -> gifSynthesisSupported
            "feature_is_support_deblur_recommend" -> isSupportDeblurRecommend()
            "feature_is_support_ipu_portrait_blur" -> ipuPortraitBlurSupported
            "feature_is_support_image_quality_enhance_recommend" -> isSupportImageQualityEnhanceRecommend()
            "feature_is_enable_menu_inflate_postpone" -> menuInflatePostponeSupported
            "feature_is_support_uhdr_edit" -> uhdrEditSupported
            "feature_is_support_photo_thumb_line" -> photoThumbLineSupported
            "feature_is_support_p3_wcg" -> p3WcgSupported
            "feature_is_support_flaw_recommend" -> isSupportFlawRecommend()
            "get_super_text_v1_ocr_supported_suspend" -> superTextV1OcrSupported
            "feature_is_support_ipu_filter" -> ipuFilterSupported
            "feature_is_support_brighten_compare" -> brightenCompareSupported
            "feature_is_support_album_safe_box" ->
                isPrimaryUser && !isContainerUser && !isChildrenMode && isAlbumSafeBoxVersionSupported()
            "feature_is_camera_config_new_project" -> newProjectBehavior
            "feature_is_support_timeline_page_multi_view_switch" ->
                timelinePageMultiViewSwitch && !BuildConfig.isRealmeEdition
            "is_support_olive_edr_rate" -> oliveEdrRateSupported
            "is_support_dolby_decode" -> dolbyDecodeSupported
            "is_multi_system_user" -> isMultiSystemUser
            "is_support_dolby_encode" -> dolbyEncodeSupported
            "feature_is_support_cast_adaption" -> castAdaptionSupported
            "feature_is_support_super_text_v1_convert_doc" -> superTextV1DocSupported
            "feature_is_support_passerby_recommend" -> isSupportPasserbyRecommend()
            "feature_is_support_ocs_auth" -> ocsAuthSupported
            "feature_is_support_local_hdr_on_sub_display" -> localHdrOnSubDisplaySupported
            "feature_is_support_expression_opt" -> expressionOptSupported
            "is_support_dolby_encode_accelerate" -> dolbyEncodeAccelerateSupported
            "is_p3_wcg_supported" -> hasSystemFeature(p3WcgKey)
            "feature_is_support_disable_local_hdr_layer" -> disableLocalHdrLayerSupported
            "is_single_4k_codec_device" -> single4kCodecDevice
            "feature_is_support_olive_frame_fillter" -> oliveFrameFilterSupported
            "feature_is_new_date_taken_parse_enabled" -> newDateTakenParseEnabled
            "feature_is_support_side_pane" -> tabletOrNotFoldPresent
            "feature_is_support_watermark_master" -> watermarkMasterSupported
            "feature_is_phone_clone_disabled" ->
                AppFeatureProviderUtils.isFeatureSupport(context.contentResolver, phoneCloneKey)
            "single_dolby_codec_devices" -> singleDolbyCodecDevice
            "is_cmcc" -> isFeatureSupported(context, cmccVersionNameR, cmccVersionNameQ)
            "is_fold" -> isFold
            "feature_is_support_ai_id_photo" -> aiIdPhotoSupported
            "feature_is_support_image_quality_enhance" -> imageQualityEnhanceSupport
            "feature_is_support_super_text_v1_convert_excel_doc" -> superTextV1ExcelSupported
            else -> null
        }
    }

    /**
     * phone_model comes straight from Build.MODEL on every call. The URL ids come from the app
     * feature provider with an empty default, except for the edition-specific AIHD branch.
     */
    override fun read(configNode: ConfigNode, defValue: String?): String? {
        return when (configNode.id) {
            "phone_model" -> Build.MODEL
            "feature_aihd_url" -> {
                // With isRealmeEdition and either AI system feature, the host comes from the DM
                // security URL; a null securityUrl or null host gives an empty string.
                if (BuildConfig.isRealmeEdition && (aiFaceHdSupported || aiEliminateSupported)) {
                    // Any exception thrown while fetching or decoding is captured here, logged
                    // below, and replaced by the empty string.
                    val result = runCatching {
                        val securityUrl = ApiDmManager.getAppDM().getSecurityUrl()
                        if (securityUrl != null) {
                            val aiFaceHdHost = securityUrl.getAIFaceHdHost()
                            if (aiFaceHdHost != null) {
                                // The host is stored Base64-encoded; it is decoded without line
                                // wrapping and read as UTF-8.
                                String(Base64.decode(aiFaceHdHost, Base64.NO_WRAP), Charsets.UTF_8)
                            } else {
                                GLog.d("OtherSystemStorage", 3) { "[getAihdUrl] aiFaceHdHost is null" }
                                ""
                            }
                        } else {
                            GLog.d("OtherSystemStorage", 3) { "[getAihdUrl] securityUrl is null" }
                            ""
                        }
                    }
                    if (result.exceptionOrNull() != null) {
                        GLog.w("OtherSystemStorage", 3) { "[getAihdUrl] query aiFaceHdHost failed" }
                    }
                    val aiHdUrl = result.getOrDefault("")
                    // Under the face HD debug property the resolved URL is written to the log.
                    if (GProperty.DEBUG_AI_FACE_HD) {
                        GLog.w("OtherSystemStorage", "aiHdUrl = $aiHdUrl")
                    }
                    aiHdUrl
                } else {
                    // Other builds read the AIHD URL from the app feature provider; an unset key
                    // gives the empty string.
                    AppFeatureProviderUtils.getString(context.contentResolver, aihdUrlKey, "")
                }
            }
            "gamut_node_path" -> context.getStringSafe(R.string.path_color_gamut_seed_dir)
            "sticker_url" -> AppFeatureProviderUtils.getString(context.contentResolver, stickerUrlKey, "")
            "video_editor_url" -> AppFeatureProviderUtils.getString(context.contentResolver, videoEditorUrlKey, "")
            else -> null
        }
    }

    /**
     * No float values are served; every id returns null.
     */
    override fun read(configNode: ConfigNode, defValue: Float): Float? {
        return null
    }
}
