package com.oplus.gallery.foundation.util.systemcore

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Process
import android.os.UserHandle
import android.text.TextUtils
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import java.util.Calendar
import java.util.Locale

/**
 * 工具类
 *
 * 这个实现主要是判读运行环境,可以替换实现
 */
@Suppress("TooManyFunctions")
object FeatureUtils {

    const val KEY_RO_OPLUS_MARKET_ENNAME = "ro.vendor.oplus.market.enname"

    private val KEY_OPLUS_CAMERA_SUPPORT_10BIT: String by lazy { "oplus.software.camera.support_10bit" }
    private val KEY_SYSTEM_PROPERTY_REGION: Array<String> by lazy { arrayOf("ro.boot.opppo.regionmark") }
    private val KEY_REGION_MARK: Array<String> by lazy { arrayOf("ro.vendor.oplus.regionmark") }
    private val KEY_OPERATOR: Array<String> by lazy { arrayOf("ro.vendor.oplus.operator") }
    private val KEY_RO_OPLUS_MARKET_NAME: Array<String> by lazy { arrayOf("ro.vendor.oplus.market.name") }
    private val KEY_FEATURE_DISABLE_PHONE_CLONE: String by lazy { "oplus.software.disable_phone_clone" }
    private val KEY_ROM_VERSION_OPLUS: Array<String> by lazy { arrayOf("ro.build.version.real_opporom") }
    private val KEY_RO_BOARD_PLATFORM: String by lazy { "ro.board.platform" }
    private val KEY_OPLUS_MULTIAPP_SUPPORT: String by lazy { "oplus.software.multiapp_support" }
    private val KEY_MULTIAPP_DISABLED: String by lazy { "oplus.software.multiapp_disabled" }
    private val KEY_OPLUS_FORBID_SETTING_WALLPAPER: String by lazy { "oplus.software.forbid_setting_wallpaper" }
    private val KEY_RESOLUTION_SWITCH: String by lazy { "oplus.software.resolution_switch" }
    private val KEY_OPLUS_RESOLUTION_SWITCH: String by lazy { "oplus.software.display.resolution_switch" }
    private val KEY_SUPPORT_HIGHT_BRIGHTNESS: String by lazy { "oplus.software.display.high_brightness" }
    private val KEY_SUPPORT_R_CAMERA_HEIC: String by lazy { "oplus.software.camera.heic" }
    private val KEY_SUPPORT_Q_CAMERA_HEIC: String by lazy { "oplus.feature.camera.heic" }
    private val KEY_SUPPROT_10_BIT: String by lazy { "oplus.software.display.support_10bit" }
    private val KEY_DISABLE_10_BIT: String by lazy { "oplus.software.display.disable_10bit" }
    private val KEY_SUPPORT_AIFILTER_INNER_STYLE: String by lazy { "oplus.software.gallery.aifilter_inner_style" }
    private val KEY_SUPPORT_OPLUS_DRM_SUPPORT_R: String by lazy { "oplus.software.drm_support" }
    private val KEY_SUPPORT_OPLUS_DRM_SUPPORT_Q: String by lazy { "oplus.feature.drm_support" }
    private val KEY_SUPPORT_PM_STICKER: String by lazy { "oplus.software.gallery.pm_sticker" }
    private val KEY_BACKLIGHT_OPTIMIZE_Q: String by lazy { "oplus.feature.display.backlight_optimize" }
    private val KEY_SUPPORT_AUTO_BRIGHT_ANIMATION_Q: String by lazy { "oplus.feature.display.auto_bright_animation" }
    private val KEY_SUPPORT_P3_WCG_Q: String by lazy { "oplus.feature.display.p3_wcg" }
    private val KEY_GALLERY_MEMORIES_INTERNATIONAL_R: String by lazy { "oplus.software.gallery.memories_international" }
    private val KEY_GALLERY_MEMORIES_INTERNATIONAL_Q: String by lazy { "oplus.feature.gallery.memories_international" }
    private val KEY_GALLERY_STICKER_INTERNATIONAL_R: String by lazy { "oplus.software.gallery.sticker_international" }
    private val KEY_GALLERY_STICKER_INTERNATIONAL_Q: String by lazy { "oplus.feature.gallery.sticker_international" }
    private val KEY_MTK_PQ_DISABLE_Q: String by lazy { "oplus.feature.mtk_pq_disable" }
    private val KEY_CMCC_VERSION_NAME_R: String by lazy { "oplus.software.cmcc_version" }
    private val KEY_CMCC_VERSION_NAME_Q: String by lazy { "oplus.feature.cmcc_version" }
    private val KEY_GALLERY_SLIDESHOW_R: String by lazy { "oplus.software.gallery.slideshow" }
    private val KEY_GALLERY_SLIDESHOW_Q: String by lazy { "oplus.feature.gallery.slideshow" }
    private val KEY_OPLUS_DOCVAULT_SUPPORT_R: String by lazy { "oplus.software.docvault_support" }
    private val KEY_OPLUS_DOCVAULT_SUPPORT_Q: String by lazy { "oplus.feature.docvault_support" }
    private val KEY_RO_CRYPTO_TYPE: String by lazy { "ro.crypto.type" }
    private val KEY_CHILDREN_MODE_ON: String by lazy { "children_mode_on" }
    private val KEY_DISABLE_CLEAN: String by lazy { "oplus.software.gallery.disable_clean" }
    private val KEY_PROPERTY_AFTER_SALE_REGION: String by lazy { "ril.hw_ver" }
    private val KEY_MULTIBRIGHTNESS: Array<String> by lazy { arrayOf("ro.vendor.oplus.onlinefeature.media.multi_brightness") }
    private val FORCE_OPEN_10BIT_DEVICES_LIST: Array<String> by lazy { emptyArray<String>() }

    private val FEATURE_TABLET = "oplus.hardware.type.tablet"
    private val FEATURE_FOLD = "oplus.hardware.type.fold"

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val operator: String by CameraFeatureConfig.CAMERA_CONFIG_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val phoneModel: String by GalleryFeatureConfig.GALLERY_FLAG_THIRTEEN_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val productBrand: String by GalleryFeatureConfig.GALLERY_FLAG_NINE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val productName: String by GalleryFeatureConfig.GALLERY_FLAG_ELEVEN_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val marketName: String? by GalleryFeatureConfig.GALLERY_FLAG_FIVE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val regionMark: String by SystemFeatureConfig.SYSTEM_FLAG_ONE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val region: String? by SystemFeatureConfig.SYSTEM_FLAG_TWO_LAZY

    /**
     * This is a system property for determining the language of the region.
     * "ril.hw_ver" is for MTK and "ro.boot.hq.hw_ver" and for Qualcomm.
     */
    @Deprecated(message = "改用config能力")
    @JvmStatic
    val afterSaleRegion: String by SystemFeatureConfig.SYSTEM_FLAG_SIX_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val osVersion: String by GalleryFeatureConfig.GALLERY_FLAG_SIX_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val romVersion: String by GalleryFeatureConfig.GALLERY_FLAG_SEVEN_LAZY

    @JvmStatic
    val isGcj02Location: Boolean by DeviceQuirks.deviceFlagEleven

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val boardPlatform: String by GalleryFeatureConfig.GALLERY_FLAG_TEN_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val androidVersion: String by GalleryFeatureConfig.GALLERY_FLAG_EIGHT_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val buildTime: String by GalleryFeatureConfig.GALLERY_FLAG_TWELVE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val otaVersion: String by GalleryFeatureConfig.GALLERY_FLAG_SIX_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val multiBrightness: Int by DeviceQuirks.deviceFlagNine

    @JvmStatic
    val isSupportPmSticker by DeviceQuirks.deviceFlagThirtyTwo

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isMTKPlatform by GalleryFeatureConfig.GALLERY_FLAG_ONE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isQualcommPlatform by GalleryFeatureConfig.GALLERY_FLAG_TWO_LAZY

    /**
     * 是否是低性能平台
     */
    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isLowPerformancePlatform by GalleryFeatureConfig.GALLERY_FLAG_THREE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isDisableMtkImagePQ by GalleryFeatureConfig.GALLERY_FLAG_FOUR_LAZY

    @JvmStatic
    val isForbidWallpaper by DeviceQuirks.deviceFlagFour

    /**
     * 是否禁用一键清理功能
     */
    @JvmStatic
    val isDisableClean by DeviceQuirks.deviceFlagTwentyFour

    /**
     * 图库创建长图是否需要应用背景墙
     */
    @JvmStatic
    val isNeedOverlayBackGround by DeviceQuirks.deviceFlagEleven

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isRegionCN: Boolean by lazy { SystemFeatureConfig.SYSTEM_FLAG_ONE_LAZY.value.startsWith("CN") }

    @JvmStatic
    val isNeedChangeBackground by DeviceQuirks.deviceFlagEleven

    @JvmStatic
    val isNeedChangeDefaultState by DeviceQuirks.deviceFlagSeven

    @JvmStatic
    val isMarsAiFilterInnerStyle by DeviceQuirks.deviceFlagTwentyThree

    @JvmStatic
    val isStickerInternational by DeviceQuirks.deviceFlagFifteen

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isRegionIN by SystemFeatureConfig.SYSTEM_FLAG_THREE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isRegionVN by SystemFeatureConfig.SYSTEM_FLAG_FOUR_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isTablet: Boolean by DeviceQuirks.deviceFlagTen

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isFold: Boolean by DisplayFeatureConfig.DISPLAY_FLAG_FOUR_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isChildrenMode by DisplayFeatureConfig.DISPLAY_FLAG_THREE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isContainerUser: Boolean by DisplayFeatureConfig.DISPLAY_FLAG_TWO_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isPrimaryUser: Boolean by DisplayFeatureConfig.DISPLAY_FLAG_ONE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isUserUnlocked: Boolean by DisplayFeatureConfig.DISPLAY_FLAG_FIVE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isSoftBank by CameraFeatureConfig.STORAGE_CONFIG_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isCMCC by CameraFeatureConfig.DISPLAY_CONFIG_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isBackLightOptimize by DeviceQuirks.deviceFlagThirteen

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isSupportHighBrightness by DeviceQuirks.deviceFlagFourteen
    @JvmStatic
    val isSupportMemoriesInternational by DeviceQuirks.deviceFlagEight

    /**
     * 判断一个设备是否支持P3广色域 P3：显示 WCG：录制
     *
     * @return boolean
     */
    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isSupportP3WCG by DeviceQuirks.deviceFlagOne

    @JvmStatic
    val isSupport10Bit: Boolean by DeviceQuirks.deviceFlagEighteen

    // 当前设备是否支持HDR转换
    @JvmStatic
    val isSupportHdrTransform: Boolean by DeviceQuirks.deviceFlagNineteen

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isSupportAutoBrightAnimation: Boolean by DeviceQuirks.deviceFlagTen

    /**
     * 是否支持幻灯片
     */
    @JvmStatic
    val isSupportSlideShow: Boolean by DeviceQuirks.deviceFlagTwelve

    /**
     * 是否支持安全盒相片
     */
    @JvmStatic
    val isSupportSafeBoxAlbum: Boolean by DeviceQuirks.deviceFlagFive

    /**
     * 是否支持模糊预览
     */
    @JvmStatic
    val isSupportBlurredLoading: Boolean by DeviceQuirks.deviceFlagThirtyOne

    @JvmStatic
    val isSupportCardCase: Boolean by DeviceQuirks.deviceFlagSeventeen

    @JvmStatic
    val isSupportDocVault: Boolean by DeviceQuirks.deviceFlagSixteen

    @JvmStatic
    val isSupportMultiApp: Boolean by DeviceQuirks.deviceFlagThree

    @JvmStatic
    val isSupportDjAllQuickVisible: Boolean by DeviceQuirks.deviceFlagTwo

    @JvmStatic
    val isSupportDrm: Boolean by DeviceQuirks.deviceFlagFive

    @JvmStatic
    val isSupportResolutionSwitch: Boolean by DeviceQuirks.deviceFlagSix

    @JvmStatic
    val isSupportOplusShare: Boolean by DeviceQuirks.deviceFlagEleven

    @JvmStatic
    val isSupportSecurityLogo: Boolean by DeviceQuirks.deviceFlagTwentySix

    @JvmStatic
    val isSupportCameraHeif: Boolean by DeviceQuirks.deviceFlagSeventeen

    @JvmStatic
    val isAiIDPhotoSupportShowTips: Boolean by DeviceQuirks.deviceFlagThirty

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isPhoneCloneDisabled: Boolean by CameraFeatureConfig.NETWORK_CONFIG_LAZY

    @JvmStatic
    val stickerUrl: String by SystemFeatureConfig.SYSTEM_FLAG_SEVEN_LAZY

    @JvmStatic
    val videoEditorUrl: String by SystemFeatureConfig.SYSTEM_FLAG_EIGHT_LAZY

    object CameraFeatureConfig {
        // 依次读取运营商属性，取第一个非空值
        val CAMERA_CONFIG_LAZY = lazy {
            KEY_OPERATOR.map { SystemProperties.get(it) }.firstOrNull { !it.isNullOrEmpty() } ?: ""
        }

        val DISPLAY_CONFIG_LAZY = lazy { !ChipUtils.isTablet() }

        val STORAGE_CONFIG_LAZY = lazy {
            // The carrier id is compared ignoring case. Alternatively, the first non-empty
            // operator value is matched against the listed models.
            CarrierDefinition.softBankId.equals(SystemProperties.get(SystemProperties.KeyFileCarrier), true)
                    || CAMERA_CONFIG_LAZY.value.isSupport(CarrierDefinition.MODELS_SOFTBACNK)
        }

        val NETWORK_CONFIG_LAZY = lazy {
            (!ChipUtils.isTablet() && Locale.getDefault().language.equals(Locale.JAPANESE.language))
                    && (CarrierDefinition.phoneCloneDisableCarrierBundleIds.contains(
                OplusOnlineFeatureUtils.getCarrierBundleId()) || CAMERA_CONFIG_LAZY.value.isSupport(
                CarrierDefinition.productDisables))
        }

        val POWER_CONFIG_LAZY = lazy {
            // The name is lowercased before matching, so the two substrings match regardless of
            // case.
            SystemProperties.get(("ro.product.marketname"), "").lowercase().let {
                it.contains("find n") || it.contains("find x")
            }
        }
    }

    object GalleryFeatureConfig {
        // 判断是否是Mtk的方案
        val GALLERY_FLAG_ONE_LAZY = lazy {
            val boardPlatform = SystemProperties.get("ro.board.platform", "")
            (boardPlatform.startsWith("mt")
                    || boardPlatform.startsWith("oplus6765")
                    || boardPlatform.startsWith(("k6")))
        }

        // 判断是否是Qualcomm的方案
        val GALLERY_FLAG_TWO_LAZY = lazy {
            SystemProperties.get("ro.board.platform", "").startsWith("msm")
        }

        // 判断是否是低性能平台
        val GALLERY_FLAG_THREE_LAZY = lazy {
            val lowPerformanceChip = "<msm8937><msm8940><msm8953><mt6735><mt6737><k62v1><mt6737m><mt6750>"
            val boardPlatform = SystemProperties.get("ro.board.platform", "")
            // The angle brackets make this a whole-token match. An empty reading is rejected
            // first, and a prefix such as "mt673" cannot match "<mt6737>", because "<mt673>" never
            // occurs in the list.
            boardPlatform.isNotEmpty() && lowPerformanceChip.contains("<$boardPlatform>")
        }

        // 判断是否是支持MTK inner PQ action的方案
        val GALLERY_FLAG_FOUR_LAZY = lazy {
            val boardPlatform = SystemProperties.get("ro.board.platform", "")
            // Both conditions are required: a board starting with "mt679", and SDK 27 (O_MR1) or
            // lower.
            boardPlatform.startsWith("mt679") && Build.VERSION.SDK_INT <= 27
        }

        val GALLERY_FLAG_FIVE_LAZY = lazy {
            SystemProperties.get((KEY_RO_OPLUS_MARKET_ENNAME), "")
        }

        val GALLERY_FLAG_SIX_LAZY = lazy { SystemProperties.get("ro.build.version.opporom") }

        val GALLERY_FLAG_SEVEN_LAZY = lazy {
            SystemProperties.get("ro.build.version.real_opporom")
        }

        // Android Version
        val GALLERY_FLAG_EIGHT_LAZY = lazy { Build.VERSION.RELEASE }

        val GALLERY_FLAG_NINE_LAZY = lazy {
            val productBrandName = Build.PRODUCT
            val displayId = Build.DISPLAY
            if (!productBrandName.isNullOrEmpty()) {
                // split always returns at least one element, so the first branch is always taken.
                // For example, "abc_def" gives "abc", and a value with no underscore is returned
                // whole.
                if (productBrandName.split("_").isNotEmpty()) productBrandName.split("_")[0] else ""
            } else if (!displayId.isNullOrEmpty()) {
                if (displayId.split("_").isNotEmpty()) displayId.split("_")[0] else ""
            } else {
                ""
            }
        }

        val GALLERY_FLAG_TEN_LAZY = lazy {
            SystemProperties.get(KEY_RO_BOARD_PLATFORM)
        }

        val GALLERY_FLAG_ELEVEN_LAZY = lazy {
            Build.PRODUCT
        }

        val GALLERY_FLAG_TWELVE_LAZY = lazy {
            val currentTimeMillis = System.currentTimeMillis()
            // A missing or unparsable build date falls back to the current time, so the result is
            // always a formatted date.
            val time = SystemProperties.getLong("ro.build.date.utc", currentTimeMillis)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            val year = calendar.get(Calendar.YEAR).toString()
            // Calendar.MONTH is zero-based, so one is added. Single digits are zero-padded, so
            // month index 0 gives "01" and day 9 gives "09".
            val month = (calendar.get(Calendar.MONTH) + 1).toString().let {
                if (it.length > 1) it else "0$it"
            }
            val day = calendar.get(Calendar.DAY_OF_MONTH).toString().let {
                if (it.length > 1) it else "0$it"
            }
            "${year}.${month}.${day}"
        }

        val GALLERY_FLAG_THIRTEEN_LAZY = lazy { Build.MODEL }
    }

    object DeviceQuirks {
        // 支持p3, wcg录制
        val deviceFlagOne: Lazy<Boolean> = lazy {
            if (ChipUtils.isTablet()) {
                false
            } else {
                // This is never true on tablets. Elsewhere it needs an SDK above Q and the
                // IGNORE_COLOR_MODE switch not set.
                !Config.Function.isIgnoreFileFeatureExcept0xF6("IGNORE_COLOR_MODE") && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
            }
        }

        val deviceFlagTwo: Lazy<Boolean> = lazy {
            // This is true for tablets, for folds, or when the region mark starts with "EU". It is
            // false only when none of these holds.
            if (!ChipUtils.isTablet()
                && !ChipUtils.isFold()
                && !SystemProperties.get(("ro.vendor.oplus.regionmark"), "").startsWith("EU")
            ) {
                false
            } else {
                true
            }
        }
        // 多应用,支持多应用功能
        val deviceFlagThree: Lazy<Boolean> = lazy {
            if (ChipUtils.isFold()) {
                true
            } else {
                false
            }
        }

        val deviceFlagFour: Lazy<Boolean>
                = lazy { if (ChipUtils.isTablet()) false else ChipUtils.isContainerUser() }

        // DRM
        val deviceFlagFive: Lazy<Boolean> = lazy {
            if (ChipUtils.isTablet() || OplusFeatureMapUtils.isGloblePhone()) {
                // Tablets and global phones yield false. Every other device reports support.
                false
            }else {
               true
            }
        }

        val deviceFlagSix: Lazy<Boolean> = lazy {
            if (!ChipUtils.isTablet() && !SystemProperties.getBoolean("ro.vendor.oplus.camera.mrdr_support"
                , false)) {
                false
            } else {
                true
            }
        }

        val deviceFlagSeven: Lazy<Boolean> = lazy {
            // All three conditions must hold at first access: the debug property is on, the device
            // is not a tablet, and the default locale is zh-CN.
            SystemProperties.getBoolean(("ro.vendor.oplus.updateprivacydebug"), false)
                    && ((!ChipUtils.isTablet()) && Locale.getDefault().language.equals("zh")
                    && Locale.getDefault().country.equals("CN"))
        }

        val deviceFlagEight: Lazy<Boolean> = lazy {
            val s = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)
            // The China build always yields false. Otherwise the two listed non-tablet market
            // names and all fold devices are excluded, and what remains depends on the PRC check.
            if (PhoneOperator.INSTANCE.isChinaVersion()) {
                false
            } else {
                if (!ChipUtils.isTablet() &&
                    ("OnePlus9Pro" == s || "OP48E1" == s)
                ) {
                    false
                } else if (ChipUtils.isFold())
                {
                    false
                } else {
                    !PhoneOperator.INSTANCE.isPRCVersion()
                }
            }
        }

        // HDR-Multi Brightness
        val deviceFlagNine: Lazy<Int> = lazy {
            OplusFeatureMapUtils.mediaMultiBrightness
        }

        val deviceFlagTen: Lazy<Boolean> = lazy {
            ChipUtils.isTablet()
        }
        val deviceFlagEleven: Lazy<Boolean> = lazy {
            // Both checks are made once. Installing the share package later does not change the
            // result until the process restarts.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PackageUtils.isPackageExist(OplusShareParams.SHARE_MERGE_PKGNAME)
        }

        // Slideshow, 支持幻灯片播放功能
        val deviceFlagTwelve: Lazy<Boolean>
                = lazy { !ChipUtils.isTablet() && !ChipUtils.isFold() }

        val deviceFlagThirteen: Lazy<Boolean> = lazy {
            // The software version must equal this exact string. Any other value, or a missing
            // one, gives false.
            !ChipUtils.isTablet()
                    && OnlineFeatureUtils.getInfo("oplus.software_version") == "1.0.AL3BA.00"
        }

        val deviceFlagFourteen: Lazy<Boolean>
                = lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.P }

        val deviceFlagFifteen: Lazy<Boolean> = lazy {
            if (ChipUtils.isTablet()) {
                SDK_INT >= Build.VERSION_CODES.S
            } else when (SDK_INT) {
                Build.VERSION_CODES.Q,
                Build.VERSION_CODES.R,
                Build.VERSION_CODES.S,
                Build.VERSION_CODES.TIRAMISU -> true
                else -> false
            }
        }

        val deviceFlagSixteen: Lazy<Boolean> = lazy {
            // Only tablets qualify, and only from R onward.
            if (!ChipUtils.isTablet()) {
                false
            } else {
                SDK_INT >= Build.VERSION_CODES.R
            }
        }
        val deviceFlagSeventeen: Lazy<Boolean> = lazy {
            if (ChipUtils.isTablet()) {
                SDK_INT >= Build.VERSION_CODES.S
            } else {
                SDK_INT >= Build.VERSION_CODES.R
            }
        }
        val deviceFlagEighteen: Lazy<Boolean> = lazy {
            val shareCutoutToss = Config.Function.isIgnoreFileFeatureExcept0xF6("SHARE_CUTOUT_ISTOSS")
            // When the SHARE_CUTOUT_ISTOSS switch is set, 10-bit is off whatever the SDK.
            // Otherwise it starts at P.
            if (!shareCutoutToss) {
                SDK_INT >= Build.VERSION_CODES.P
            } else {
                false
            }
        }

        val deviceFlagNineteen: Lazy<Boolean>
                = lazy { if (ChipUtils.isTablet()) SDK_INT >= Build.VERSION_CODES.Q else false }

        val deviceFlagTwenty: Lazy<Boolean> = lazy {
            SDK_INT <= Build.VERSION_CODES.O_MR1
        }
        val deviceFlagTwentyOne: Lazy<Boolean> =
                lazy { DeviceQuirks.deviceFlagEighteen.value && !deviceFlagTwenty.value }

        val LE2100_MODELS = arrayOf("LE2100")
        private val le2100DeviceLazy = lazy {
            val phoneModel = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)
            // A model or manufacturer starting with "LE", in any case, matches at once. Otherwise
            // the market English name must start with one of the listed entries, so an empty name
            // matches none.
            if (Build.MODEL.uppercase().startsWith("LE") || Build.MANUFACTURER.uppercase()
                    .startsWith("LE")) {
                return@lazy true
            }
            mutableListOf<String>().apply {
                add("OnePlus9Pro")
                add("OP48E1")
                addAll(LE2100_MODELS)
            }.any {
                phoneModel.startsWith(it)
            }
        }
        fun isLe2100Device(): Boolean = le2100DeviceLazy.value

        val deviceFlagTwentyTwo: Lazy<Boolean> = lazy {
            val phoneModel = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)
            phoneModel == "OP483C"
                    || Build.BRAND == "OnePlus" && Build.MANUFACTURER == "OnePlus"
        }

        // aifilter mars leftright to mars background
        val deviceFlagTwentyThree: Lazy<Boolean> = lazy {
            isLe2100Device() || (Build.MODEL.uppercase() == "PLA110")
        }

        val deviceFlagTwentyFour: Lazy<Boolean> = lazy {
            PhoneOperator.INSTANCE.isOpTablet()
        }

        val deviceFlagTwentyFive: Lazy<Boolean>
                = lazy { !ChipUtils.isTablet() && true }

        val deviceFlagTwentySix: Lazy<Boolean> = lazy {
            if (ChipUtils.isTablet()) {
                // Tablets never show the logo. Other devices need R or later.
                false
            } else {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            }
        }

        val deviceFlagTwentySeven: Lazy<Boolean> = lazy {
            val phoneModel = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)

            // Only R consults the notch-album switch. On Q, the notch feature or one of the three
            // listed model names is enough. Every other level relies on the notch feature alone.
            when (SDK_INT) {
                Build.VERSION_CODES.R -> !OplusFeatureMapUtils.isDisableAlbumInNotch()
                Build.VERSION_CODES.Q -> {
                    if (DisplayUtil.hasNotchFeature()) {
                        return@lazy true
                    }

                    when (phoneModel) {
                        "OP4ED3L1",
                        "OnePlus8T",
                        "OnePlus8" -> true
                        else -> false
                    }
                }
                else -> DisplayUtil.hasNotchFeature()
            }
        }

        val deviceFlagTwentyEight: Lazy<Boolean> = lazy {
            when (SDK_INT) {
                Build.VERSION_CODES.R -> true
                // On Q only folds qualify. R always qualifies, and every other level is false.
                Build.VERSION_CODES.Q -> ChipUtils.isFold()
                else -> false
            }
        }

        val deviceFlagTwentyNine: Lazy<Boolean> = lazy {
            !ChipUtils.isTablet() && OpCameraLib.isOpCameraSupport()
        }

        val deviceFlagThirty: Lazy<Boolean> = lazy {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }

        val deviceFlagThirtyOne: Lazy<Boolean> = lazy {
            PackageUtils.isPackageExist(NBPackage.PACKAGE_NAME)
        }

        // 贴纸PM管控白名单功能支持
        val deviceFlagThirtyTwo: Lazy<Boolean>
                = lazy { SDK_INT >= Build.VERSION_CODES.S_V2 }

    }

    object DisplayFeatureConfig {
        val DISPLAY_FLAG_ONE_LAZY = lazy {
            // Tablets are always treated as the primary user. Otherwise the result is true only
            // when this process runs in the same user as the system uid.
            if (ChipUtils.isTablet()) {
                return@lazy true
            }

            val user = Process.myUserHandle()
            val primaryUser = UserHandle.getUserHandleForUid(Process.SYSTEM_UID)
            return@lazy user == primaryUser
        }
        // 根据不同款机适配android系统容器
        val DISPLAY_FLAG_TWO_LAZY = lazy { ChipUtils.isContainerUser() }
        // 适配儿童模式
        val DISPLAY_FLAG_THREE_LAZY = lazy {
            false
        }

        val DISPLAY_FLAG_FOUR_LAZY = lazy {
           false
        }

        val DISPLAY_FLAG_FIVE_LAZY = lazy {
            false
        }
    }


    object SystemFeatureConfig {
        val SYSTEM_FLAG_ONE_LAZY = lazy {
            // The value is uppercased, so the "CN" prefix check in isRegionCN also accepts a
            // lowercase region mark.
            SystemProperties.get(("ro.vendor.oplus.regionmark")).uppercase()
        }

        val SYSTEM_FLAG_TWO_LAZY = lazy {
            SystemProperties.get(("ro.boot.opppo.regionmark"))
        }

        val SYSTEM_FLAG_THREE_LAZY = lazy {
            SystemProperties.get("ro.vendor.oplus.regionmark")?.startsWith(OpConstants.SYSTEM_REGION_IN)
                ?: false && SystemProperties.get("ro.vendor.oppo.market.name")?.contains("OP4581")?.not() ?: true
        }

        val SYSTEM_FLAG_FOUR_LAZY = lazy {
            SystemProperties.get("ro.vendor.oplus.regionmark")?.startsWith(OpConstants.SYSTEM_REGION_VN)
                ?: false
        }

        val SYSTEM_FLAG_FIVE_LAZY = lazy {
            DeviceQuirks.deviceFlagSeven.value || DeviceQuirks.deviceFlagEight.value
        }
        // This is a system property for determining the language of the region.
        // "ril.hw_ver" is for MTK and "ro.boot.hq.hw_ver" and for Qualcomm.
        val SYSTEM_FLAG_SIX_LAZY = lazy {
            // The platform check picks which property is read. The other property is never
            // consulted.
            if (ChipUtils.isQualcommPlatform()) {
                SystemProperties.get("ro.boot.hq.hw_ver")
            } else {
                SystemProperties.get("ril.hw_ver")
            }
        }

        val SYSTEM_FLAG_SEVEN_LAZY = lazy {
            // Either international flag selects the international default. The domain property,
            // when set, overrides that default.
            val url = if ((DeviceQuirks.deviceFlagEight.value || DeviceQuirks.deviceFlagSeven.value)) {
                "http://intl.service.example"
            } else {
                "http://service.example"
            }

            SystemProperties.get(("oplus.nrm.service.domain"), url)!!
        }
        val SYSTEM_FLAG_EIGHT_LAZY = lazy {
            // This mirrors SYSTEM_FLAG_SEVEN_LAZY, so stickerUrl and videoEditorUrl always resolve
            // to the same value.
            val url = if ((DeviceQuirks.deviceFlagEight.value || DeviceQuirks.deviceFlagSeven.value)) {
                "http://intl.service.example"
            } else {
                "http://service.example"
            }

            SystemProperties.get(("oplus.nrm.service.domain"), url)!!
        }
    }

    // R 及以上通过 AppFeature 查询，否则回退到系统 feature
    private fun hasAppFeature(context: Context, featureR: String, featureQ: String): Boolean {
        // On R and above only featureR is queried, through the app-feature provider. Below R,
        // featureQ is used unless it is empty or equal to featureR.
        return if (ApiLevelUtil.isAtLeastAndroidR()) {
            AppFeatureProviderUtils.isFeatureSupport(context.contentResolver, featureR)
        } else if (!TextUtils.isEmpty(featureQ) && featureR != featureQ) {
            context.packageManager.hasSystemFeature(featureQ)
        } else {
            context.packageManager.hasSystemFeature(featureR)
        }
    }

    @JvmStatic
    fun hasOplusFeature(context: Context, featureR: String, featureQ: String): Boolean {
        // Only featureQ is passed to the package manager, on every API level. A null package
        // manager yields false.
        return context.packageManager?.hasSystemFeature(featureQ) ?: false
    }
}
