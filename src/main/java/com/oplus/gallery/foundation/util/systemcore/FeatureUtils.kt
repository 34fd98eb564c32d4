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

/**
 * 系统功能分支工具方法
 */
object FeatureUtils {
    /**
     * Each property is computed once, on first read, by its initializer object below and then
     * cached for the process lifetime. Kotlin's default lazy is synchronized, so concurrent first
     * reads still run the initializer only once. Initializers that use ContextGetter.context need
     * that context to be available at the first read.
     */
    val sWhetherSupportsSecondaryScreenOverWindow: Boolean by lazy(SupportsSecondaryScreenOverWindow)

    val sIsLe2100: Boolean by lazy(IsLe2100)

    val sWhetherNeedSproutNotesPlugin: Boolean by lazy(NeedSproutNotesPlugin)

    val sSdcardCopyPath: String by lazy(SdcardCopyPath)

    val sSdcardPath: String by lazy(SdcardPath)

    val sRomVersions: Array<String> by lazy(RomVersionArray)

    val sRecognizedMarketNames: Array<String> by lazy(MarketNameArray)

    val sWhetherBellSchickTheoryIncluded: Boolean by lazy(BellSchickTheoryIncluded)

    val sCryptoType: String by lazy(CryptoTypeProperty)

    val sChildrenModeOnText: String by lazy(ChildrenModeOnText)

    val sSysFeatureOptimizeQ: String by lazy(SysFeatureOptimizeQ)

    val sCmccVersionNameQ: String by lazy(CmccVersionNameQ)

    val sCmccVersionNameR: String by lazy(CmccVersionNameR)

    val sBoardPlatformName: String by lazy(BoardPlatformName)

    val sIsLe2100R0OrQ: Boolean by lazy(IsLe2100R0OrQ)

    val sDeviceFlagTwentyFour: Boolean by lazy(DeviceFlagTwentyFour)

    val sDeviceFlagFive: Boolean by lazy(DeviceFlagFive)

    /**
     * Values here are cached the same way as the outer properties, through the initializer objects
     * below.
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

        val sLacksGalleryMemoriesInternational: Boolean by lazy(LacksGalleryMemoriesInternational)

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

        val sSupportsHighBrightness: Boolean by lazy(SupportsHighBrightness)

        val sSupportsP3WcgQ: Boolean by lazy(SupportsP3WcgQ)
    }

    // ==== LazyInitImplementation ==== //
    private object SysFeatureOptimizeQ : () -> String {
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
        override fun invoke(): Boolean {
            // From Android R on this returns false without querying the package manager, because
            // the Q-era feature key does not apply there.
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
            return DeviceQuirks.isLe2100Device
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
        override fun invoke(): Boolean = DeviceQuirks.deviceFlagTwentyFour
    }

    private object IsLe2100R0OrQ : () -> Boolean {
        override fun invoke(): Boolean = DeviceQuirks.deviceFlagSixteen
    }

    /** Means Oplus DRM*/
    private object SupportsOplusDrm : () -> Boolean {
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
            // Unlike the DRM and DocVault checks, this uses hasOplusFeature, with the R key passed
            // before the Q key.
            return hasOplusFeature(
                ContextGetter.context,
                KEY_SUPPORT_R_CAMERA_HEIC,
                KEY_SUPPORT_Q_CAMERA_HEIC
            )
        }
    }

    private object LacksGalleryMemoriesInternational : () -> Boolean {
        override fun invoke(): Boolean {
            // Inverted so that true means the app feature is not reported under either the R or
            // the Q key.
            return !hasAppFeature(
                ContextGetter.context,
                KEY_GALLERY_MEMORIES_INTERNATIONAL_R,
                KEY_GALLERY_MEMORIES_INTERNATIONAL_Q
            )
        }
    }

    private object IsRegionChina : () -> Boolean {
        override fun invoke(): Boolean = isRegionCN
    }

    private object SupportsSecondaryScreenOverWindow : () -> Boolean {
        override fun invoke(): Boolean = DisplayFeatureConfig.DISPLAY_FLAG_TWO_LAZY
    }

    private object ChildrenModeOnText : () -> String {
        override fun invoke(): String = ContextGetter.context.getStringSafe(R.string.attr_children_mode_on)
    }

    private object DeviceFlagFive : () -> Boolean {
        override fun invoke(): Boolean = DeviceQuirks.deviceFlagFive
    }

    private object BellSchickTheoryIncluded : () -> Boolean {
        override fun invoke(): Boolean {
            return DeviceQuirks.deviceFlagTwentyEight
        }
    }

    /** OShare 是否存在 */
    private object IsOSharePackageExist : () -> Boolean {
        /**
         * getApplicationInfo throws when the package is not installed, so any failure is read as
         * "absent" and logged at debug level instead of propagating. The result is cached by the
         * lazy holder, so installing or removing the package later is not seen until the process
         * restarts.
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
            // Delegates to another lazily evaluated flag, so this value is cached on top of that
            // one.
            return GalleryFeatureConfig.GALLERY_FLAG_FOUR_LAZY
        }
    }

    /** 是否支持应用多开，去品牌化系统上以禁用标记判断 */
    private object SupportsMultiApp : () -> Boolean {
        /**
         * On de-branded systems the feature key marks that multi-app is disabled, so the result is
         * inverted and a missing key means supported. Otherwise the support key itself must be
         * present.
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
        override fun invoke(): String = SystemFeatureConfig.SYSTEM_FLAG_SEVEN_LAZY
    }

    private object SdcardCopyPath : () -> String {
        override fun invoke(): String = SystemFeatureConfig.SYSTEM_FLAG_EIGHT_LAZY
    }
}
