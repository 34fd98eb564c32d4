/*
 * Exposes device capability flags, build facts and system property values as lazily computed
 * values that are cached for the process lifetime. The data comes from SystemProperties, Build,
 * package manager system features, the app feature provider and string resources read through
 * ContextGetter.context. The nested config objects and DeviceQuirks hold shared Lazy instances.
 * The top-level properties delegate to them with `by`, so every property backed by one Lazy sees a
 * single value, computed once on first read. The private function objects implement `() -> T` and
 * serve as lazy initializers. Some lazies read other lazies, so the first read can trigger a chain
 * of evaluations, and nothing is ever recomputed.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.content.pm.PackageManager
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.R
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getStringArraySafe
import com.oplus.gallery.foundation.util.ext.getStringSafe
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import android.content.Context
import android.os.Build
import android.os.SystemProperties
import android.os.Build.VERSION.SDK_INT
import android.os.Process
import android.os.UserHandle
import android.text.TextUtils
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import java.util.Calendar
import java.util.Locale

/**
 * 系统功能分支工具方法
 */
object FeatureUtils {
    /**
     * Resolves to DISPLAY_FLAG_TWO_LAZY, which is ChipUtils.isContainerUser(). It therefore always
     * matches isContainerUser and sIsLe2100-independent container checks.
     */
    val sWhetherSupportsSecondaryScreenOverWindow: Boolean by lazy(SupportsSecondaryScreenOverWindow)

    /**
     * Goes through IsLe2100 to isLe2100Device() and then to le2100DeviceLazy. Both layers are
     * cached, so they share a single result.
     */
    val sIsLe2100: Boolean by lazy(IsLe2100)

    /**
     * Resolves to GALLERY_FLAG_FOUR_LAZY, the "mt679" board prefix check limited to SDK 27 and
     * below. It holds the same value as isDisableMtkImagePQ.
     */
    val sWhetherNeedSproutNotesPlugin: Boolean by lazy(NeedSproutNotesPlugin)

    /**
     * Reads SYSTEM_FLAG_EIGHT_LAZY, so it holds the same string as videoEditorUrl; sSdcardPath
     * below reads SYSTEM_FLAG_SEVEN_LAZY, the same as stickerUrl.
     */
    val sSdcardCopyPath: String by lazy(SdcardCopyPath)

    val sSdcardPath: String by lazy(SdcardPath)

    /**
     * The array is read once through getStringArraySafe from a resource, not from a system
     * property.
     */
    val sRomVersions: Array<String> by lazy(RomVersionArray)

    val sRecognizedMarketNames: Array<String> by lazy(MarketNameArray)

    /**
     * Holds true on SDK R, only on folds on SDK Q, and false on every other API level.
     */
    val sWhetherBellSchickTheoryIncluded: Boolean by lazy(BellSchickTheoryIncluded)

    /**
     * Comes from a string resource, not from the KEY_RO_CRYPTO_TYPE property. The other string
     * values in this group are also resource reads.
     */
    val sCryptoType: String by lazy(CryptoTypeProperty)

    val sChildrenModeOnText: String by lazy(ChildrenModeOnText)

    val sSysFeatureOptimizeQ: String by lazy(SysFeatureOptimizeQ)

    val sCmccVersionNameQ: String by lazy(CmccVersionNameQ)

    val sCmccVersionNameR: String by lazy(CmccVersionNameR)

    val sBoardPlatformName: String by lazy(BoardPlatformName)

    /**
     * Delegates to deviceFlagSixteen, so it is true only on tablets at SDK R or later.
     */
    val sIsLe2100R0OrQ: Boolean by lazy(IsLe2100R0OrQ)

    /**
     * Mirrors DeviceQuirks.deviceFlagTwentyFour, the PhoneOperator tablet check; isDisableClean
     * shares the same Lazy.
     */
    val sDeviceFlagTwentyFour: Boolean by lazy(DeviceFlagTwentyFour)

    /**
     * Mirrors DeviceQuirks.deviceFlagFive: false on tablets and on global phones, true otherwise.
     */
    val sDeviceFlagFive: Boolean by lazy(DeviceFlagFive)

    /**
     * Holds Lazy instances that outer properties read either through `.value` or through `by`
     * delegation. Each body runs at most once, and later readers get the cached result.
     */
    object DeviceQuirks {
        /**
         * means supports camera heic
         */
        val sSupportsCameraHeic: Boolean by lazy(SupportsCameraHeic)

        /**
         * 是否为国内区域
         */
        val sIsRegionChina: Boolean by lazy(IsRegionChina)

        // Negation of hasAppFeature over the memories-international keys. It is true when the
        // feature is absent for the current API level.
        val sLacksGalleryMemoriesInternational: Boolean by lazy(LacksGalleryMemoriesInternational)

        // Branches on debranding: there, the absence of the disabled flag means support; elsewhere
        // the support feature must be present.
        val sSupportsMultiApp: Boolean by lazy(SupportsMultiApp)

        /**
         * Judge if the device have Docvault or not
         */
        val sSupportsDocVault: Boolean by lazy(SupportsDocVault)

        /**
         * 支持OPlus DRM
         */
        val sSupportsOplusDrm: Boolean by lazy(SupportsOplusDrm)

        /**
         * check is exist OShare package
         */
        val sIsOSharePackageExist: Boolean by lazy(IsOSharePackageExist)

        // Queries the high brightness system feature directly through the package manager, without
        // an API-level split.
        val sSupportsHighBrightness: Boolean by lazy(SupportsHighBrightness)

        // Implemented by SupportsP3WcgQ, which returns false on R and above before querying.
        val sSupportsP3WcgQ: Boolean by lazy(SupportsP3WcgQ)

        // 支持p3, wcg录制
        val deviceFlagOne: Lazy<Boolean> = lazy {
            // Tablets get false whatever the config or SDK says.
            if (ChipUtils.isTablet()) {
                false
            } else {
                // Needs the color mode feature not to be ignored and an SDK strictly above Q (29).
                // A device on Q therefore gets false.
                !Config.Function.isIgnoreFileFeatureExcept0xF6("IGNORE_COLOR_MODE") && Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
            }
        }

        // True when the device is a tablet, a fold, or its region mark starts with "EU". It is
        // false only when all three fail, so a phone with mark "EU1" gets true.
        val deviceFlagTwo: Lazy<Boolean> = lazy {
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
            // Equivalent to ChipUtils.isFold(), cached on first read.
            if (ChipUtils.isFold()) {
                true
            } else {
                false
            }
        }

        // Container user status, forced to false on tablets.
        val deviceFlagFour: Lazy<Boolean>
                = lazy { if (ChipUtils.isTablet()) false else ChipUtils.isContainerUser() }

        // DRM
        val deviceFlagFive: Lazy<Boolean> = lazy {
            // Either a tablet or a global phone yields false; every other device yields true.
            if (ChipUtils.isTablet() || OplusFeatureMapUtils.isGloblePhone()) {
                false
            }else {
               true
            }
        }

        val deviceFlagSix: Lazy<Boolean> = lazy {
            // True on any tablet, or on a phone whose camera property is set. A missing property
            // counts as false.
            if (!ChipUtils.isTablet() && !SystemProperties.getBoolean("ro.vendor.oplus.camera.mrdr_support"
                , false)) {
                false
            } else {
                true
            }
        }

        // All conditions must hold: the debug property is true, the device is not a tablet, and
        // the default locale is language "zh" and country "CN". The locale is sampled only on
        // first read, so later locale changes are not seen.
        val deviceFlagSeven: Lazy<Boolean> = lazy {
            SystemProperties.getBoolean(("ro.vendor.oplus.updateprivacydebug"), false)
                    && ((!ChipUtils.isTablet()) && Locale.getDefault().language.equals("zh")
                    && Locale.getDefault().country.equals("CN"))
        }

        // Checks run in order: a China version returns false first; then the two listed market
        // names on a non-tablet, and any fold, return false; only then does the PRC check decide.
        // The market name is read before the branch even if unused.
        val deviceFlagEight: Lazy<Boolean> = lazy {
            val s = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)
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
            multiBrightnessProperty
        }

        // Plain tablet check; isTablet and isSupportAutoBrightAnimation both read this same Lazy.
        val deviceFlagTen: Lazy<Boolean> = lazy {
            ChipUtils.isTablet()
        }

        val deviceFlagEleven: Lazy<Boolean> = lazy {
            // Needs SDK R or later and the share merge package installed. The package lookup runs
            // once, so installing or removing the package later does not change the value. Several
            // outer properties share this Lazy.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PackageUtils.isPackageExist(OplusShareParams.SHARE_MERGE_PKGNAME)
        }

        // Slideshow, 支持幻灯片播放功能
        val deviceFlagTwelve: Lazy<Boolean>
                = lazy { !ChipUtils.isTablet() && !ChipUtils.isFold() }

        // Compares the online feature software version against one exact literal, on non-tablets
        // only.
        val deviceFlagThirteen: Lazy<Boolean> = lazy {
            !ChipUtils.isTablet()
                    && OnlineFeatureUtils.getInfo("oplus.software_version") == "1.0.AL3BA.00"
        }

        val deviceFlagFourteen: Lazy<Boolean>
                = lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.P }

        // Tablets need S or later. Phones match only the four listed levels, Q through TIRAMISU. A
        // phone on API 34 gets false, while a tablet on 34 gets true.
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

        // True only for tablets on SDK R or later.
        val deviceFlagSixteen: Lazy<Boolean> = lazy {
            if (!ChipUtils.isTablet()) {
                false
            } else {
                SDK_INT >= Build.VERSION_CODES.R
            }
        }

        // The threshold differs by device type: a phone on R gets true, but a tablet on R gets
        // false until S.
        val deviceFlagSeventeen: Lazy<Boolean> = lazy {
            if (ChipUtils.isTablet()) {
                SDK_INT >= Build.VERSION_CODES.S
            } else {
                SDK_INT >= Build.VERSION_CODES.R
            }
        }

        // When the config does not ignore the cutout feature, the result is SDK P or later;
        // otherwise it is false.
        val deviceFlagEighteen: Lazy<Boolean> = lazy {
            val shareCutoutToss = Config.Function.isIgnoreFileFeatureExcept0xF6("SHARE_CUTOUT_ISTOSS")
            if (!shareCutoutToss) {
                SDK_INT >= Build.VERSION_CODES.P
            } else {
                false
            }
        }

        // Tablets on SDK Q or later; phones always get false.
        val deviceFlagNineteen: Lazy<Boolean>
                = lazy { if (ChipUtils.isTablet()) SDK_INT >= Build.VERSION_CODES.Q else false }

        // True on SDK 27 (O_MR1) and below.
        val deviceFlagTwenty: Lazy<Boolean> = lazy {
            SDK_INT <= Build.VERSION_CODES.O_MR1
        }

        // deviceFlagEighteen needs SDK 28 or later, and deviceFlagTwenty needs 27 or earlier. So
        // on P and later this reduces to deviceFlagEighteen, and on older levels both give false,
        // matching deviceFlagEighteen as well.
        val deviceFlagTwentyOne: Lazy<Boolean> =
                lazy { DeviceQuirks.deviceFlagEighteen.value && !deviceFlagTwenty.value }

        // These entries are matched as prefixes of the market name in le2100DeviceLazy.
        val LE2100_MODELS = arrayOf("LE2100")

        // A Build.MODEL or MANUFACTURER that starts with "LE", case-insensitively, returns true
        // immediately. Otherwise the market name must start with one of the three literals or an
        // LE2100_MODELS entry, so "OP48E1" followed by any suffix also matches.
        private val le2100DeviceLazy = lazy {
            val phoneModel = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)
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

        // Public accessor over the private cached Lazy. It is also used by deviceFlagTwentyThree
        // and IsLe2100.
        fun isLe2100Device(): Boolean = le2100DeviceLazy.value

        // `&&` binds tighter than `||`. The result is true for the exact market name literal, or
        // when Build.BRAND and Build.MANUFACTURER both equal the same literal.
        val deviceFlagTwentyTwo: Lazy<Boolean> = lazy {
            val phoneModel = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)
            phoneModel == "OP483C"
                    || Build.BRAND == "OnePlus" && Build.MANUFACTURER == "OnePlus"
        }

        // aifilter mars leftright to mars background
        val deviceFlagTwentyThree: Lazy<Boolean> = lazy {
            // Either an LE2100-family device, or a Build.MODEL that uppercases to exactly the
            // listed model.
            isLe2100Device() || (Build.MODEL.uppercase() == "PLA110")
        }

        val deviceFlagTwentyFour: Lazy<Boolean> = lazy {
            PhoneOperator.INSTANCE.isOpTablet()
        }

        // The `&& true` leaves this equal to "not a tablet".
        val deviceFlagTwentyFive: Lazy<Boolean>
                = lazy { !ChipUtils.isTablet() && true }

        // Phones on SDK R or later; tablets always get false.
        val deviceFlagTwentySix: Lazy<Boolean> = lazy {
            if (ChipUtils.isTablet()) {
                false
            } else {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            }
        }

        // The result is chosen per API level. On R it is the negation of the notch-album disable
        // flag. On Q, a notch feature returns early with true; otherwise only the three listed
        // market names qualify. On any other level it is the notch feature alone.
        val deviceFlagTwentySeven: Lazy<Boolean> = lazy {
            val phoneModel = SystemProperties.get(KEY_RO_OPLUS_MARKET_ENNAME)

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
                Build.VERSION_CODES.Q -> ChipUtils.isFold()
                else -> false
            }
        }

        // Non-tablets only, and then only when opCameraSupport is true.
        val deviceFlagTwentyNine: Lazy<Boolean> = lazy {
            !ChipUtils.isTablet() && opCameraSupport
        }

        val deviceFlagThirty: Lazy<Boolean> = lazy {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        }

        // Package presence is checked once and cached.
        val deviceFlagThirtyOne: Lazy<Boolean> = lazy {
            PackageUtils.isPackageExist(NBPackage.PACKAGE_NAME)
        }

        // 贴纸PM管控白名单功能支持
        val deviceFlagThirtyTwo: Lazy<Boolean>
                = lazy { SDK_INT >= Build.VERSION_CODES.S_V2 }
    }

    // ==== LazyInitImplementation ==== //
    private object SysFeatureOptimizeQ : () -> String {
        /**
         * Each string initializer of this kind reads its resource through getStringSafe on first
         * access, using ContextGetter.context.
         */
        override fun invoke(): String = ContextGetter.context.getStringSafe(R.string.sys_feature_optimize_q)
    }

    private object CryptoTypeProperty : () -> String {
        override fun invoke(): String = ContextGetter.context.getStringSafe(R.string.property_ro_crypto_type)
    }

    private object CmccVersionNameR : () -> String {
        override fun invoke(): String = ContextGetter.context.getStringSafe(R.string.sys_feature_cmcc_version_name_r)
    }

    private object CmccVersionNameQ : () -> String {
        override fun invoke(): String = ContextGetter.context.getStringSafe(R.string.sys_feature_cmcc_version_name_q)
    }

    /** Android R 及以上不支持 Q 版本的 P3 广色域 */
    private object SupportsP3WcgQ : () -> Boolean {
        /**
         * On R and above this returns false without touching the package manager. Below R it asks
         * for the Q-era system feature key.
         */
        override fun invoke(): Boolean {
            if (ApiLevelUtil.isAtLeastAndroidR()) {
                return false
            }

            return ContextGetter.context.packageManager.hasSystemFeature(
                KEY_SUPPORT_P3_WCG_Q
            )
        }
    }

    private object IsLe2100 : () -> Boolean {
        override fun invoke(): Boolean {
            // Forwards to the cached LE2100 check, so sIsLe2100 and isLe2100Device() always agree.
            return DeviceQuirks.isLe2100Device()
        }
    }

    private object BoardPlatformName : () -> String {
        override fun invoke(): String = ContextGetter.context.getStringSafe(R.string.property_board_platform)
    }

    private object RomVersionArray : () -> Array<String> {
        override fun invoke(): Array<String> = ContextGetter.context.getStringArraySafe(R.array.property_rom_version)
    }

    private object MarketNameArray : () -> Array<String> {
        override fun invoke(): Array<String> = ContextGetter.context.getStringArraySafe(R.array.property_market_name)
    }

    private object DeviceFlagTwentyFour : () -> Boolean {
        override fun invoke(): Boolean = DeviceQuirks.deviceFlagTwentyFour.value
    }

    private object IsLe2100R0OrQ : () -> Boolean {
        /**
         * Despite its name, this returns deviceFlagSixteen: tablets on SDK R or later.
         */
        override fun invoke(): Boolean = DeviceQuirks.deviceFlagSixteen.value
    }

    /** Means Oplus DRM*/
    private object SupportsOplusDrm : () -> Boolean {
        /**
         * Through hasAppFeature, R and above query the app feature provider with the drm R key.
         * Below R, the package manager is asked for the Q key.
         */
        override fun invoke(): Boolean = hasAppFeature(
            ContextGetter.context,
            KEY_SUPPORT_OPLUS_DRM_SUPPORT_R,
            KEY_SUPPORT_OPLUS_DRM_SUPPORT_Q
        )
    }

    private object SupportsDocVault : () -> Boolean {
        override fun invoke(): Boolean = hasAppFeature(
            ContextGetter.context,
            KEY_OPLUS_DOCVAULT_SUPPORT_R,
            KEY_OPLUS_DOCVAULT_SUPPORT_Q
        )
    }

    /** 相机 HEIC 格式相关的代码*/
    private object SupportsCameraHeic : () -> Boolean {
        override fun invoke(): Boolean {
            // Unlike hasAppFeature, this goes through hasOplusFeature, which asks the package
            // manager on every API level and only swaps the key.
            return hasOplusFeature(
                ContextGetter.context,
                KEY_SUPPORT_R_CAMERA_HEIC,
                KEY_SUPPORT_Q_CAMERA_HEIC
            )
        }
    }

    private object LacksGalleryMemoriesInternational : () -> Boolean {
        override fun invoke(): Boolean {
            return !hasAppFeature(
                ContextGetter.context,
                KEY_GALLERY_MEMORIES_INTERNATIONAL_R,
                KEY_GALLERY_MEMORIES_INTERNATIONAL_Q
            )
        }
    }

    private object IsRegionChina : () -> Boolean {
        /**
         * Reads isRegionCN, which uppercases the region mark before testing the "CN" prefix, so a
         * mark of "cn" also yields true.
         */
        override fun invoke(): Boolean = isRegionCN
    }

    private object SupportsSecondaryScreenOverWindow : () -> Boolean {
        override fun invoke(): Boolean = DisplayFeatureConfig.DISPLAY_FLAG_TWO_LAZY.value
    }

    private object ChildrenModeOnText : () -> String {
        override fun invoke(): String = ContextGetter.context.getStringSafe(R.string.attr_children_mode_on)
    }

    private object DeviceFlagFive : () -> Boolean {
        override fun invoke(): Boolean = DeviceQuirks.deviceFlagFive.value
    }

    private object BellSchickTheoryIncluded : () -> Boolean {
        override fun invoke(): Boolean {
            // The same Lazy as sWhetherBellSchickTheoryIncluded's source: true on R, fold-only on
            // Q.
            return DeviceQuirks.deviceFlagTwentyEight.value
        }
    }

    /** OShare 是否存在 */
    private object IsOSharePackageExist : () -> Boolean {
        /**
         * getApplicationInfo with flags 0 throws when the package is not installed. runCatching
         * turns that into a debug log and a false result; any other failure is handled the same
         * way.
         */
        override fun invoke(): Boolean = runCatching {
            val packageManager: PackageManager = ContextGetter.context.packageManager
            packageManager.getApplicationInfo(AppBrandConstants.Package.PACKAGE_NAME_OSHARE, 0)
            true
        }.onFailure {
            GLog.d("FunctionLevelFeatures", "isOSharePackageExist:", it)
        }.getOrDefault(false)
    }

    private object NeedSproutNotesPlugin : () -> Boolean {
        override fun invoke(): Boolean {
            return GalleryFeatureConfig.GALLERY_FLAG_FOUR_LAZY.value
        }
    }

    /** 是否支持应用多开，去品牌化系统上以禁用标记判断 */
    private object SupportsMultiApp : () -> Boolean {
        /**
         * Debranded systems treat the missing disabled flag as support, while the rest require the
         * positive support flag. Each branch makes one hasSystemFeature call.
         */
        override fun invoke(): Boolean = if (OSVersionUtils.isDeBrandingValbeRen()) {
            !ContextGetter.context.packageManager.hasSystemFeature(KEY_MULTIAPP_DISABLED)
        } else {
            ContextGetter.context.packageManager.hasSystemFeature(KEY_OPLUS_MULTIAPP_SUPPORT)
        }
    }

    private object SupportsHighBrightness : () -> Boolean {
        override fun invoke(): Boolean {
            return ContextGetter.context.packageManager.hasSystemFeature(KEY_SUPPORT_HIGHT_BRIGHTNESS)
        }
    }

    private object SdcardPath : () -> String {
        /**
         * Both path values come from the service domain lazies, not from storage APIs.
         */
        override fun invoke(): String = SystemFeatureConfig.SYSTEM_FLAG_SEVEN_LAZY.value
    }

    private object SdcardCopyPath : () -> String {
        override fun invoke(): String = SystemFeatureConfig.SYSTEM_FLAG_EIGHT_LAZY.value
    }

    /**
     * A plain compile-time constant, because several lazies and PhoneOperator-independent checks
     * read the market name with it.
     */
    const val KEY_RO_OPLUS_MARKET_ENNAME = "ro.vendor.oplus.market.enname"

    /**
     * These keys are wrapped in lazy but are fixed literals. The Array forms each hold one key, so
     * mapping over them, as CAMERA_CONFIG_LAZY does with KEY_OPERATOR, reads a single property.
     */
    internal val KEY_OPLUS_CAMERA_SUPPORT_10BIT: String by lazy { "oplus.software.camera.support_10bit" }

    internal val KEY_SYSTEM_PROPERTY_REGION: Array<String> by lazy { arrayOf("ro.boot.opppo.regionmark") }

    internal val KEY_REGION_MARK: Array<String> by lazy { arrayOf("ro.vendor.oplus.regionmark") }

    internal val KEY_OPERATOR: Array<String> by lazy { arrayOf("ro.vendor.oplus.operator") }

    internal val KEY_RO_OPLUS_MARKET_NAME: Array<String> by lazy { arrayOf("ro.vendor.oplus.market.name") }

    internal val KEY_FEATURE_DISABLE_PHONE_CLONE: String by lazy { "oplus.software.disable_phone_clone" }

    internal val KEY_ROM_VERSION_OPLUS: Array<String> by lazy { arrayOf("ro.build.version.real_opporom") }

    internal val KEY_RO_BOARD_PLATFORM: String by lazy { "ro.board.platform" }

    /**
     * Used only by SupportsMultiApp for non-debranded systems; KEY_MULTIAPP_DISABLED below is its
     * debranded counterpart.
     */
    private val KEY_OPLUS_MULTIAPP_SUPPORT: String by lazy { "oplus.software.multiapp_support" }

    private val KEY_MULTIAPP_DISABLED: String by lazy { "oplus.software.multiapp_disabled" }

    internal val KEY_OPLUS_FORBID_SETTING_WALLPAPER: String by lazy { "oplus.software.forbid_setting_wallpaper" }

    internal val KEY_RESOLUTION_SWITCH: String by lazy { "oplus.software.resolution_switch" }

    internal val KEY_OPLUS_RESOLUTION_SWITCH: String by lazy { "oplus.software.display.resolution_switch" }

    private val KEY_SUPPORT_HIGHT_BRIGHTNESS: String by lazy { "oplus.software.display.high_brightness" }

    private val KEY_SUPPORT_R_CAMERA_HEIC: String by lazy { "oplus.software.camera.heic" }

    private val KEY_SUPPORT_Q_CAMERA_HEIC: String by lazy { "oplus.feature.camera.heic" }

    internal val KEY_SUPPROT_10_BIT: String by lazy { "oplus.software.display.support_10bit" }

    internal val KEY_DISABLE_10_BIT: String by lazy { "oplus.software.display.disable_10bit" }

    internal val KEY_SUPPORT_AIFILTER_INNER_STYLE: String by lazy { "oplus.software.gallery.aifilter_inner_style" }

    private val KEY_SUPPORT_OPLUS_DRM_SUPPORT_R: String by lazy { "oplus.software.drm_support" }

    private val KEY_SUPPORT_OPLUS_DRM_SUPPORT_Q: String by lazy { "oplus.feature.drm_support" }

    internal val KEY_SUPPORT_PM_STICKER: String by lazy { "oplus.software.gallery.pm_sticker" }

    internal val KEY_BACKLIGHT_OPTIMIZE_Q: String by lazy { "oplus.feature.display.backlight_optimize" }

    internal val KEY_SUPPORT_AUTO_BRIGHT_ANIMATION_Q: String by lazy { "oplus.feature.display.auto_bright_animation" }

    private val KEY_SUPPORT_P3_WCG_Q: String by lazy { "oplus.feature.display.p3_wcg" }

    private val KEY_GALLERY_MEMORIES_INTERNATIONAL_R: String by lazy { "oplus.software.gallery.memories_international" }

    private val KEY_GALLERY_MEMORIES_INTERNATIONAL_Q: String by lazy { "oplus.feature.gallery.memories_international" }

    internal val KEY_GALLERY_STICKER_INTERNATIONAL_R: String by lazy { "oplus.software.gallery.sticker_international" }

    internal val KEY_GALLERY_STICKER_INTERNATIONAL_Q: String by lazy { "oplus.feature.gallery.sticker_international" }

    internal val KEY_MTK_PQ_DISABLE_Q: String by lazy { "oplus.feature.mtk_pq_disable" }

    internal val KEY_CMCC_VERSION_NAME_R: String by lazy { "oplus.software.cmcc_version" }

    internal val KEY_CMCC_VERSION_NAME_Q: String by lazy { "oplus.feature.cmcc_version" }

    internal val KEY_GALLERY_SLIDESHOW_R: String by lazy { "oplus.software.gallery.slideshow" }

    internal val KEY_GALLERY_SLIDESHOW_Q: String by lazy { "oplus.feature.gallery.slideshow" }

    private val KEY_OPLUS_DOCVAULT_SUPPORT_R: String by lazy { "oplus.software.docvault_support" }

    private val KEY_OPLUS_DOCVAULT_SUPPORT_Q: String by lazy { "oplus.feature.docvault_support" }

    internal val KEY_RO_CRYPTO_TYPE: String by lazy { "ro.crypto.type" }

    internal val KEY_CHILDREN_MODE_ON: String by lazy { "children_mode_on" }

    internal val KEY_DISABLE_CLEAN: String by lazy { "oplus.software.gallery.disable_clean" }

    internal val KEY_PROPERTY_AFTER_SALE_REGION: String by lazy { "ril.hw_ver" }

    internal val KEY_MULTIBRIGHTNESS: Array<String> by lazy { arrayOf("ro.vendor.oplus.onlinefeature.media.multi_brightness") }

    /**
     * Empty, so any lookup in it matches nothing.
     */
    internal val FORCE_OPEN_10BIT_DEVICES_LIST: Array<String> by lazy { emptyArray<String>() }

    internal val FEATURE_TABLET = "oplus.hardware.type.tablet"

    internal val FEATURE_FOLD = "oplus.hardware.type.fold"

    /**
     * The first non-empty value of the operator property keys, or "" when none is set.
     */
    @Deprecated(message = "改用config能力")
    @JvmStatic
    val operator: String by CameraFeatureConfig.CAMERA_CONFIG_LAZY

    /**
     * The getter is renamed through JvmName and hidden from Java through JvmSynthetic. Without
     * that, the property getter and the explicit getPhoneModel() function would share one JVM
     * signature. Java callers use the function, Kotlin callers the property.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("phoneModelValue")
    val phoneModel: String by GalleryFeatureConfig.GALLERY_FLAG_THIRTEEN_LAZY

    /** The call form of [phoneModel]. */
    @JvmStatic
    fun getPhoneModel(): String = phoneModel

    /**
     * Built from the part of Build.PRODUCT before the first "_", falling back to Build.DISPLAY;
     * see GALLERY_FLAG_NINE_LAZY.
     */
    @Deprecated(message = "改用config能力")
    @JvmStatic
    val productBrand: String by GalleryFeatureConfig.GALLERY_FLAG_NINE_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val productName: String by GalleryFeatureConfig.GALLERY_FLAG_ELEVEN_LAZY

    /**
     * Declared nullable, but the backing Lazy returns SystemProperties.get with a "" default.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("marketNameValue")
    val marketName: String? by GalleryFeatureConfig.GALLERY_FLAG_FIVE_LAZY

    /** The call form of [marketName]. */
    @JvmStatic
    fun getMarketName(): String? = marketName

    /**
     * Already uppercased by SYSTEM_FLAG_ONE_LAZY, the same source isRegionCN tests.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("regionMarkValue")
    val regionMark: String by SystemFeatureConfig.SYSTEM_FLAG_ONE_LAZY

    /** The call form of [regionMark]. */
    @JvmStatic
    fun getRegionMark(): String = regionMark

    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("regionValue")
    val region: String? by SystemFeatureConfig.SYSTEM_FLAG_TWO_LAZY

    /** The call form of [region]. */
    @JvmStatic
    fun getRegion(): String? = region

    /**
     * This is a system property for determining the language of the region.
     * "ril.hw_ver" is for MTK and "ro.boot.hq.hw_ver" and for Qualcomm.
     */
    @Deprecated(message = "改用config能力")
    @JvmStatic
    val afterSaleRegion: String by SystemFeatureConfig.SYSTEM_FLAG_SIX_LAZY

    /**
     * osVersion and otaVersion both delegate to GALLERY_FLAG_SIX_LAZY, so they always return the
     * same string.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("osVersionValue")
    val osVersion: String by GalleryFeatureConfig.GALLERY_FLAG_SIX_LAZY

    /** The call form of [osVersion]. */
    @JvmStatic
    fun getOsVersion(): String = osVersion

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val romVersion: String by GalleryFeatureConfig.GALLERY_FLAG_SEVEN_LAZY

    /**
     * Shares deviceFlagEleven with isNeedOverlayBackGround, isNeedChangeBackground and
     * isSupportOplusShare, so all four are equal.
     */
    @JvmStatic
    val isGcj02Location: Boolean by DeviceQuirks.deviceFlagEleven

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val boardPlatform: String by GalleryFeatureConfig.GALLERY_FLAG_TEN_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val androidVersion: String by GalleryFeatureConfig.GALLERY_FLAG_EIGHT_LAZY

    /**
     * Formatted as year.month.day in the default time zone; see GALLERY_FLAG_TWELVE_LAZY.
     */
    @Deprecated(message = "改用config能力")
    @JvmStatic
    val buildTime: String by GalleryFeatureConfig.GALLERY_FLAG_TWELVE_LAZY

    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("otaVersionValue")
    val otaVersion: String by GalleryFeatureConfig.GALLERY_FLAG_SIX_LAZY

    /** The call form of [otaVersion]. */
    @JvmStatic
    fun getOtaVersion(): String = otaVersion

    /**
     * An Int taken from DeviceQuirks.deviceFlagNine.
     */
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

    /**
     * deviceFlagFour: the container user state, with tablets excluded.
     */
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

    /**
     * The region mark is uppercased before the prefix test, so the check is case-insensitive.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("isRegionCNValue")
    val isRegionCN: Boolean by lazy { SystemFeatureConfig.SYSTEM_FLAG_ONE_LAZY.value.startsWith("CN") }

    /** The call form of [isRegionCN]. */
    @JvmStatic
    fun isRegionCN(): Boolean = isRegionCN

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

    /**
     * Backed by deviceFlagTen, the same Lazy as isSupportAutoBrightAnimation.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("isTabletValue")
    val isTablet: Boolean by DeviceQuirks.deviceFlagTen

    /** The call form of [isTablet]. */
    @JvmStatic
    fun isTablet(): Boolean = isTablet

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isFold: Boolean by DisplayFeatureConfig.DISPLAY_FLAG_FOUR_LAZY

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isChildrenMode by DisplayFeatureConfig.DISPLAY_FLAG_THREE_LAZY

    /**
     * Shares DISPLAY_FLAG_TWO_LAZY with sWhetherSupportsSecondaryScreenOverWindow.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("isContainerUserValue")
    val isContainerUser: Boolean by DisplayFeatureConfig.DISPLAY_FLAG_TWO_LAZY

    /** The call form of [isContainerUser]. */
    @JvmStatic
    fun isContainerUser(): Boolean = isContainerUser

    /**
     * On tablets this is always true; see DISPLAY_FLAG_ONE_LAZY for phones.
     */
    @Deprecated(message = "改用config能力")
    @get:JvmSynthetic
    @get:JvmName("isPrimaryUserValue")
    val isPrimaryUser: Boolean by DisplayFeatureConfig.DISPLAY_FLAG_ONE_LAZY

    /** The call form of [isPrimaryUser]. */
    @JvmStatic
    fun isPrimaryUser(): Boolean = isPrimaryUser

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

    /**
     * On SDK P or later, true unless the config ignores the cutout feature.
     */
    @get:JvmSynthetic
    @get:JvmName("isSupport10BitValue")
    val isSupport10Bit: Boolean by DeviceQuirks.deviceFlagEighteen

    /** The call form of [isSupport10Bit]. */
    @JvmStatic
    fun isSupport10Bit(): Boolean = isSupport10Bit

    // 当前设备是否支持HDR转换
    @get:JvmSynthetic
    @get:JvmName("isSupportHdrTransformValue")
    val isSupportHdrTransform: Boolean by DeviceQuirks.deviceFlagNineteen

    /** The call form of [isSupportHdrTransform]. */
    @JvmStatic
    fun isSupportHdrTransform(): Boolean = isSupportHdrTransform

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

    /**
     * isSupportCardCase and isSupportCameraHeif both read deviceFlagSeventeen: phones from R,
     * tablets from S.
     */
    @get:JvmSynthetic
    @get:JvmName("isSupportCardCaseValue")
    val isSupportCardCase: Boolean by DeviceQuirks.deviceFlagSeventeen

    /** The call form of [isSupportCardCase]. */
    @JvmStatic
    fun isSupportCardCase(): Boolean = isSupportCardCase

    /**
     * Reads deviceFlagSixteen rather than sSupportsDocVault, so it depends only on tablet and SDK
     * R.
     */
    @JvmStatic
    val isSupportDocVault: Boolean by DeviceQuirks.deviceFlagSixteen

    @get:JvmSynthetic
    @get:JvmName("isSupportMultiAppValue")
    val isSupportMultiApp: Boolean by DeviceQuirks.deviceFlagThree

    /** The call form of [isSupportMultiApp]. */
    @JvmStatic
    fun isSupportMultiApp(): Boolean = isSupportMultiApp

    @JvmStatic
    val isSupportDjAllQuickVisible: Boolean by DeviceQuirks.deviceFlagTwo

    /**
     * Shares deviceFlagFive with isSupportSafeBoxAlbum and sDeviceFlagFive.
     */
    @get:JvmSynthetic
    @get:JvmName("isSupportDrmValue")
    val isSupportDrm: Boolean by DeviceQuirks.deviceFlagFive

    /** The call form of [isSupportDrm]. */
    @JvmStatic
    fun isSupportDrm(): Boolean = isSupportDrm

    /**
     * deviceFlagSix: tablets, or phones with the camera property set.
     */
    @get:JvmSynthetic
    @get:JvmName("isSupportResolutionSwitchValue")
    val isSupportResolutionSwitch: Boolean by DeviceQuirks.deviceFlagSix

    /** The call form of [isSupportResolutionSwitch]. */
    @JvmStatic
    fun isSupportResolutionSwitch(): Boolean = isSupportResolutionSwitch

    @get:JvmSynthetic
    @get:JvmName("isSupportOplusShareValue")
    val isSupportOplusShare: Boolean by DeviceQuirks.deviceFlagEleven

    /** The call form of [isSupportOplusShare]. */
    @JvmStatic
    fun isSupportOplusShare(): Boolean = isSupportOplusShare

    @JvmStatic
    val isSupportSecurityLogo: Boolean by DeviceQuirks.deviceFlagTwentySix

    @get:JvmSynthetic
    @get:JvmName("isSupportCameraHeifValue")
    val isSupportCameraHeif: Boolean by DeviceQuirks.deviceFlagSeventeen

    /** The call form of [isSupportCameraHeif]. */
    @JvmStatic
    fun isSupportCameraHeif(): Boolean = isSupportCameraHeif

    @JvmStatic
    val isAiIDPhotoSupportShowTips: Boolean by DeviceQuirks.deviceFlagThirty

    @Deprecated(message = "改用config能力")
    @JvmStatic
    val isPhoneCloneDisabled: Boolean by CameraFeatureConfig.NETWORK_CONFIG_LAZY

    /**
     * stickerUrl and videoEditorUrl come from two separate Lazies whose bodies compute the same
     * value.
     */
    @JvmStatic
    val stickerUrl: String by SystemFeatureConfig.SYSTEM_FLAG_SEVEN_LAZY

    @JvmStatic
    val videoEditorUrl: String by SystemFeatureConfig.SYSTEM_FLAG_EIGHT_LAZY

    /**
     * Groups operator, carrier and market-name based Lazies. The deprecated outer properties
     * delegate to them.
     */
    object CameraFeatureConfig {
        // 依次读取运营商属性，取第一个非空值
        val CAMERA_CONFIG_LAZY = lazy {
            // Every listed key is read before the first non-empty value is picked; "" is the
            // result when none is set.
            KEY_OPERATOR.map { SystemProperties.get(it) }.firstOrNull { !it.isNullOrEmpty() } ?: ""
        }

        /**
         * Simply "not a tablet"; isCMCC reads this value.
         */
        val DISPLAY_CONFIG_LAZY = lazy { !ChipUtils.isTablet() }

        // The operator check is SoftbankCarrierCheck (the OS carrier database this read is not on a plain device).
        val STORAGE_CONFIG_LAZY = lazy(SoftbankCarrierCheck)

        // The app feature "disable phone clone" (PhoneCloneDisabledCheck) in place of the OS carrier bundle lists.
        val NETWORK_CONFIG_LAZY = lazy(PhoneCloneDisabledCheck)

        /**
         * The market name is lowercased, so the two substring checks ignore case.
         */
        val POWER_CONFIG_LAZY = lazy {
            SystemProperties.get(("ro.product.marketname"), "").lowercase().let {
                it.contains("find n") || it.contains("find x")
            }
        }
    }

    /**
     * Board, build and product Lazies read from system properties and Build fields.
     */
    object GalleryFeatureConfig {
        // 判断是否是Mtk的方案
        val GALLERY_FLAG_ONE_LAZY = lazy {
            // True when the board platform starts with any of the three listed prefixes. An unset
            // property gives "", which matches none of them.
            val boardPlatform = SystemProperties.get("ro.board.platform", "")
            (boardPlatform.startsWith("mt")
                    || boardPlatform.startsWith("oplus6765")
                    || boardPlatform.startsWith(("k6")))
        }

        // 判断是否是Qualcomm的方案
        val GALLERY_FLAG_TWO_LAZY = lazy {
            // Only the "msm" prefix counts; an empty board string gives false.
            SystemProperties.get("ro.board.platform", "").startsWith("msm")
        }

        // 判断是否是低性能平台
        val GALLERY_FLAG_THREE_LAZY = lazy {
            // Each chip name is wrapped in angle brackets, and the search uses the board name
            // wrapped the same way, so only whole names match. "mt6737" finds "<mt6737>" but not
            // "<mt6737m>". The isNotEmpty guard keeps an empty board name out.
            val lowPerformanceChip = "<msm8937><msm8940><msm8953><mt6735><mt6737><k62v1><mt6737m><mt6750>"
            val boardPlatform = SystemProperties.get("ro.board.platform", "")
            boardPlatform.isNotEmpty() && lowPerformanceChip.contains("<$boardPlatform>")
        }

        // 判断是否是支持MTK inner PQ action的方案
        val GALLERY_FLAG_FOUR_LAZY = lazy {
            // Requires both the "mt679" prefix and SDK 27 or lower.
            val boardPlatform = SystemProperties.get("ro.board.platform", "")
            boardPlatform.startsWith("mt679") && Build.VERSION.SDK_INT <= 27
        }

        val GALLERY_FLAG_FIVE_LAZY = lazy {
            // Falls back to "" when the market name property is unset.
            SystemProperties.get((KEY_RO_OPLUS_MARKET_ENNAME), "")
        }

        val GALLERY_FLAG_SIX_LAZY = lazy { SystemProperties.get("ro.build.version.opporom") }

        val GALLERY_FLAG_SEVEN_LAZY = lazy {
            SystemProperties.get("ro.build.version.real_opporom")
        }

        // Android Version
        val GALLERY_FLAG_EIGHT_LAZY = lazy { Build.VERSION.RELEASE }

        /**
         * Takes the segment before the first underscore: "abc_def" gives "abc", and "abc" with no
         * underscore gives "abc". Build.DISPLAY is consulted only when Build.PRODUCT is null or
         * empty; if both are empty, the result is "".
         */
        val GALLERY_FLAG_NINE_LAZY = lazy {
            val productBrandName = Build.PRODUCT
            val displayId = Build.DISPLAY
            if (!productBrandName.isNullOrEmpty()) {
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

        /**
         * ro.build.date.utc is in seconds and is multiplied by 1000 for Calendar. When the
         * property is missing, the default is now divided by 1000, so the build time becomes the
         * current date. Calendar months are 0-based, hence the +1, and one-digit months and days
         * get a leading zero: month index 2 gives "03".
         */
        val GALLERY_FLAG_TWELVE_LAZY = lazy {
            val currentTimeMillis = System.currentTimeMillis()
            val time = SystemProperties.getLong("ro.build.date.utc", currentTimeMillis / 1000) * 1000
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = time
            val year = calendar.get(Calendar.YEAR).toString()
            val month = (calendar.get(Calendar.MONTH) + 1).toString().let {
                if (it.length > 1) it else "0$it"
            }
            val day = calendar.get(Calendar.DAY_OF_MONTH).toString().let {
                if (it.length > 1) it else "0$it"
            }
            "${year}.${month}.${day}"
        }

        /**
         * Raw Build.MODEL, cached; phoneModel and getPhoneModel() return it.
         */
        val GALLERY_FLAG_THIRTEEN_LAZY = lazy { Build.MODEL }
    }

    /**
     * User, container and display-mode Lazies that the deprecated outer properties delegate to.
     */
    object DisplayFeatureConfig {
        /**
         * Tablets return true before any user check. Phones compare the calling process's user
         * handle with the handle owning SYSTEM_UID, so only that user counts as primary.
         */
        val DISPLAY_FLAG_ONE_LAZY = lazy {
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

    /**
     * Region, after-sale region and service domain Lazies built from system properties.
     */
    object SystemFeatureConfig {
        /**
         * Uppercased once here; regionMark and isRegionCN both rely on it.
         */
        val SYSTEM_FLAG_ONE_LAZY = lazy {
            SystemProperties.get(("ro.vendor.oplus.regionmark")).uppercase()
        }

        val SYSTEM_FLAG_TWO_LAZY = lazy {
            // Raw, not uppercased, unlike SYSTEM_FLAG_ONE_LAZY.
            SystemProperties.get(("ro.boot.opppo.regionmark"))
        }

        val SYSTEM_FLAG_THREE_LAZY = lazy {
            // Elvis binds tighter than `&&`. The expression is (region mark starts with the IN
            // constant, else false) and (market name does not contain the model literal, else
            // true).
            SystemProperties.get("ro.vendor.oplus.regionmark")?.startsWith(OpConstants.SYSTEM_REGION_IN)
                ?: false && SystemProperties.get("ro.vendor.oppo.market.name")?.contains("OP4581")?.not() ?: true
        }

        val SYSTEM_FLAG_FOUR_LAZY = lazy {
            // True when the region mark starts with the VN constant; a null result from the safe
            // call falls back to false.
            SystemProperties.get("ro.vendor.oplus.regionmark")?.startsWith(OpConstants.SYSTEM_REGION_VN)
                ?: false
        }

        val SYSTEM_FLAG_FIVE_LAZY = lazy {
            // True when either the locale-based flag (deviceFlagSeven) or the international
            // memories flag (deviceFlagEight) holds.
            DeviceQuirks.deviceFlagSeven.value || DeviceQuirks.deviceFlagEight.value
        }
        // This is a system property for determining the language of the region.
        // "ril.hw_ver" is for MTK and "ro.boot.hq.hw_ver" and for Qualcomm.
        val SYSTEM_FLAG_SIX_LAZY = lazy {
            // The property name depends on the platform: the Qualcomm check picks the hq key, and
            // all others read ril.hw_ver.
            if (ChipUtils.isQualcommPlatform()) {
                SystemProperties.get("ro.boot.hq.hw_ver")
            } else {
                SystemProperties.get("ril.hw_ver")
            }
        }

        /**
         * The default domain is chosen from deviceFlagEight or deviceFlagSeven. The system
         * property wins whenever it is set; the default only applies when it is unset.
         */
        val SYSTEM_FLAG_SEVEN_LAZY = lazy {
            val url = if ((DeviceQuirks.deviceFlagEight.value || DeviceQuirks.deviceFlagSeven.value)) {
                "http://intl.service.example"
            } else {
                "http://service.example"
            }

            SystemProperties.get(("oplus.nrm.service.domain"), url)!!
        }
        val SYSTEM_FLAG_EIGHT_LAZY = lazy {
            val url = if ((DeviceQuirks.deviceFlagEight.value || DeviceQuirks.deviceFlagSeven.value)) {
                "http://intl.service.example"
            } else {
                "http://service.example"
            }

            SystemProperties.get(("oplus.nrm.service.domain"), url)!!
        }
    }

    // R 及以上通过 AppFeature 查询，否则回退到系统 feature
    internal fun hasAppFeature(context: Context, featureR: String, featureQ: String): Boolean {
        // On R and above, only featureR is asked through the app feature provider via the content
        // resolver. Below R, featureQ is used if it is non-empty and differs from featureR;
        // otherwise featureR goes to the package manager. For example, passing "x" and "x" below R
        // queries "x" through the featureR branch.
        return if (ApiLevelUtil.isAtLeastAndroidR()) {
            AppFeatureProviderUtils.isFeatureSupport(context.contentResolver, featureR)
        } else if (!TextUtils.isEmpty(featureQ) && featureR != featureQ) {
            context.packageManager.hasSystemFeature(featureQ)
        } else {
            context.packageManager.hasSystemFeature(featureR)
        }
    }

    /**
     * Unlike hasAppFeature, it does not fall back when featureQ is empty, and on every level the
     * query goes to the package manager.
     */
    @JvmStatic
    fun hasOplusFeature(context: Context, featureR: String, featureQ: String): Boolean {
        // On R and above featureR is passed to the package manager, below R featureQ. A null
        // package manager yields false.
        val feature = if (ApiLevelUtil.isAtLeastAndroidR()) featureR else featureQ
        return context.packageManager?.hasSystemFeature(feature) ?: false
    }
}
